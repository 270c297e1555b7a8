/*
 * A Serializable model with no fields, only a fixed serialVersionUID.
 */
package com.galberia.models;

import java.io.Serializable;

public class UserRelation implements Serializable {

    private static final long serialVersionUID = 1L;
}
