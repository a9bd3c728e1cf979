/*
 * Serializable entity list that is itself an entity, so groups can nest.
 */
package com.zenlanor.cma.clockscreen.bean;

import java.util.ArrayList;

public class Group<T extends EntityType> extends ArrayList<T> implements EntityType {

    private static final long serialVersionUID = 7207169518506768984L;

}
