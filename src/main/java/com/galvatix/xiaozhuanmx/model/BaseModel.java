package com.galvatix.xiaozhuanmx.model;

import java.io.Serializable;

/**
 * Base of the serializable models; each says whether it holds a usable value.
 */
public abstract class BaseModel implements Serializable {

    public abstract boolean isCorrect();
}
