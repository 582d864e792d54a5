package jalvabex.testing;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

/**
 * Splash screen: it fades in the logo, plays music, then after 5000 ms opens LoginActivity and
 * finishes, so back does not return here.
 */
public class InitialActivity extends Activity {

	private Animation animFadeIn;  
	MediaPlayer mMediaPlayer;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.initial);

		ImageView imgeqlogo = (ImageView) findViewById(R.id.imgeqlogo);

		/**Start FadeIn Animation*/
		/**Load the animation alpha_anim_fadein.xml from
      "res/anim" folder and start the animation.*/
		animFadeIn = AnimationUtils.loadAnimation(this, R.anim.alpha_anim_fadein); 
		imgeqlogo.startAnimation(animFadeIn);

		/** Setting MediaPlayer */
		/**Play the background music file from "res/raw".*/
		mMediaPlayer = new MediaPlayer();
		// MediaPlayer.create returns a player that is already prepared, so start can be called
		// straight after it.
		mMediaPlayer = MediaPlayer.create(this, R.raw.pirate);
		mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC); 

		/**Then, start playing.*/
		mMediaPlayer.start();

		Handler handler = new Handler();
		handler.postDelayed(new Runnable() 
		{
			@Override
			public void run() 
			{
				Intent i = new Intent(getApplicationContext(),  LoginActivity.class );
				startActivity(i);
				InitialActivity.this.finish();
			}     
		}, 5000);
	}

	@Override
	protected void onDestroy() {
		mMediaPlayer.release();
		super.onDestroy();
	}


}
