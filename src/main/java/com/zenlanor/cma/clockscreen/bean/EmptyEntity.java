/*
 * Field-less serializable entity, returned by EmptyEntityParser whatever the JSON holds.
 */
package com.zenlanor.cma.clockscreen.bean;

public class EmptyEntity implements EntityType {

    private static final long serialVersionUID = -3515239499844727832L;

}
