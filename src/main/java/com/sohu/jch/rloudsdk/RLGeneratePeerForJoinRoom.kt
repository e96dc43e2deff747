/*
 * Declares an empty class with no members, constructor parameters or behaviour.
 */
package com.sohu.jch.rloudsdk

class RLGeneratePeerForJoinRoom
