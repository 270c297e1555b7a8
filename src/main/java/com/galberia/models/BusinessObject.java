package com.galberia.models;

import java.io.Serializable;

/**
 * Base of the models kept in preferences as Java-serialized text.
 */
public class BusinessObject implements Serializable {

    private static final long serialVersionUID = 1L;
}
