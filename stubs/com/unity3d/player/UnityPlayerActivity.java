// Stand-in for Unity's player activity, the engine that hosts this plug-in: here a plain Activity.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
