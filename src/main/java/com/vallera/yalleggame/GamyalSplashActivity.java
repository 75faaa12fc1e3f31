package com.vallera.yalleggame;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

public class GamyalSplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gamyalactivity_splash);
      // A zero delay still posts the switch until after onCreate returns. finish removes the
      // splash from the back stack.
      new Handler().postDelayed(new Runnable() {
          @Override
          public void run() {
              Intent intent=new Intent(GamyalSplashActivity.this,GamyalPreviewActivity.class);
              startActivity(intent);

              finish();
          }
      },0);
    }
}
