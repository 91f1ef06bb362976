/*
 * Declares a class with no members, state or behaviour.
 */
package com.altavan.commlib.bean

class PostMoreTask
