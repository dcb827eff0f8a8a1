/*
 * A Serializable class with no fields or methods.
 */
package com.ixnetro.lot.model;

import java.io.Serializable;

public class AvatarModel implements Serializable {

}
