/*
 * A class with no fields or methods, so an instance carries no data.
 */
package com.alriza.api.models;

public class EmptyBody {
}
