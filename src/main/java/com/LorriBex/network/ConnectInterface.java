package com.LorriBex.network;

/**
 * ConnectToHost closes the socket in close and leaves setSoTimeout empty.
 */
public interface ConnectInterface {

	void close() ;
	
	void setSoTimeout(int timeout) ;
}
