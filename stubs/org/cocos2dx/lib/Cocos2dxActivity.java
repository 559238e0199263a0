// Stand-in for cocos2d-x's Cocos2dxActivity: shows a plain view where the engine draws the game.
package org.cocos2dx.lib;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

public class Cocos2dxActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		View game = new View(this);
		game.setBackgroundColor(Color.rgb(30, 120, 60));
		setContentView(game);
	}

	public void runOnGLThread(Runnable r)
	{
		r.run();
	}
}
