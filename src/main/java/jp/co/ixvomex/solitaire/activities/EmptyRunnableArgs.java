/*
 * MyHelpers.RunnableArgs implementation whose onResult ignores both the flag and the map, for
 * callers that need a callback but no reaction.
 */
package jp.co.ixvomex.solitaire.activities;

import java.util.HashMap;

import jp.co.ixvomex.solitaire.util.MyHelpers;

//----------------------------------------
// RunnableArgs
class EmptyRunnableArgs implements MyHelpers.RunnableArgs
{
	EmptyRunnableArgs(PlaySolitaireActivity activity){
	}
	@Override
	@SuppressWarnings("rawtypes")
	public void onResult(boolean b, HashMap map) 
	{
		
	}	
}
