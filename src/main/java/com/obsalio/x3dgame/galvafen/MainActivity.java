package com.obsalio.x3dgame.galvafen;

import android.os.Bundle;

import com.telvotec.x3dgame.X3DGameActivity;
import com.telvotec.x3dgame.lib.PlatformHelper;

/**
 * The game's activity: the Unity shell with this channel's SDK bridge behind PlatformHelper.
 */
public class MainActivity extends X3DGameActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PlatformHelper.init(new GamePlatformSdk(this));
    }
}
