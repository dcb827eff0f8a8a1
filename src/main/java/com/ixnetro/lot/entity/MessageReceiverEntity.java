/*
 * An empty class that declares no fields, constructors or methods.
 */
package com.ixnetro.lot.entity;

public class MessageReceiverEntity {
}
