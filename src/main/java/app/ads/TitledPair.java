/*
 * Plain pair whose constructor stores the title as name and the content as value.
 */
package app.ads;

public class TitledPair {
	
	public String name;
	public String value;
	
	public TitledPair(String title, String content) {
		name = title;
		value = content;
	}
}
