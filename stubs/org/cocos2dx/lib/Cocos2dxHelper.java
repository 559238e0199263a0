// Stand-in for cocos2d-x's Cocos2dxHelper: the game's library (stubs/jni/game.c) implements addHint.
package org.cocos2dx.lib;

public class Cocos2dxHelper
{
	public static native void addHint(int hint);
}
