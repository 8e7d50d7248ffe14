/*
 * Plain mutable pair of name and value strings, set by the constructor in that order.
 */
package app.ads;

public class StringPair {
	
	public String name;
	public String value;
	
	public StringPair(String name, String value) {
		this.name = name;
		this.value = value;
	}
	
}
