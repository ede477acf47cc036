/*
 * Holds only a main method whose body is empty, so running it does nothing.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

public class Snippet {

	public static void main(String[] args){
		
	}
	
}
