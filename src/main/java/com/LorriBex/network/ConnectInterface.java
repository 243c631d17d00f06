package com.LorriBex.network;

/**
 * ConnectToHost implements both methods with empty bodies.
 */
public interface ConnectInterface {

	void close() ;
	
	void setSoTimeout(int timeout) ;
}
