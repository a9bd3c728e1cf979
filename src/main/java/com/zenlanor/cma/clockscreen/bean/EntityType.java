package com.zenlanor.cma.clockscreen.bean;

import java.io.Serializable;

/**
 * 给实体定义个标识，需要实现序列化接口。
 */
public interface EntityType extends Serializable {

}
