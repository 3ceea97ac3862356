/*
 * Declares an empty class that has no fields, methods or behaviour.
 */
package jdp.jdclient;

public class Controller {

}
