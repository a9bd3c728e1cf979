package com.zenlanor.cma.clockscreen.model;

import java.util.ArrayList;

/**
 * 可序列化的 模板列表对象.
 */
@SuppressWarnings("serial")
public final class ModelList<T extends SerializableModel> extends ArrayList<T> implements SerializableModel {

}
