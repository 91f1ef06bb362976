/*
 * Declares an empty class with no fields or methods, so an instance carries no data.
 */
package com.altavan.sportdv.bean.rep;

public class RepLoginRequest {
}
