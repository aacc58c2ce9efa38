/*
 * Unchecked exception that get throws for an id that was never mapped.
 */
package com.norreria.libs.inapp;

public class SkuNotFoundException extends IllegalArgumentException
{

}
