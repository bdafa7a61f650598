/*
 * Declares no fields or methods, so instances carry no data.
 */
package ss.data;

public class REPUBLISHSETUP {

};
