/*
 * Runs a hand-warmer screen that heats the device by keeping the CPU busy: each tap of the plus
 * button raises a level from 1 to 8 and starts one spinning worker thread, and each tap of the
 * stop button lowers the level and ends the newest worker. The shared count and the workers array
 * tie the two buttons together, since count is the index of the newest live worker. A
 * self-reposting handler task shows CPU use once a second, and a battery receiver registered in
 * onResume and removed in onPause shows battery temperature. onDestroy stops the timer and every
 * worker.
 */
package com.dramevio.handwarmer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReferenceArray;

public class MainActivity extends Activity {
	
	Handler handler = new Handler();
	public TextView txt,tempTx,battery;
	Button button;
	LinearLayout layout_ad,heatBack;
	SensorManager mSensorManager;
	private final int MaxLevel = 8;
    private ArrayList<Thread> th = new ArrayList<Thread>();
    // Atomic slots, so that each worker sees the null that "-" writes into its slot.
    AtomicReferenceArray<Thread> workers = new AtomicReferenceArray<Thread>(MaxLevel);
    int count = -1;//[レベル]入ってる関数を示す
    AdView adView;
    String  IDname = "YOUR_AD_UNIT_ID";
    Handler timehandler = new Handler();
 
    @Override
  protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
	    adView = new AdView(this);
        adView.setAdUnitId(IDname);
        adView.setAdSize(AdSize.BANNER);
        layout_ad = (LinearLayout)findViewById(R.id.layout_ad);
        layout_ad.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        txt=(TextView)findViewById(R.id.text);
        button = (Button)findViewById(R.id.plus);
        tempTx=(TextView)findViewById(R.id.temp);
        battery=(TextView)findViewById(R.id.battery);

        final Button stop = (Button)findViewById(R.id.minsus);
        heatBack = (LinearLayout)findViewById(R.id.heatback);
        txt.setTextColor(Color.rgb(0, 0, 150));
        // battery() must run here, before onResume, because it builds the receiver that onResume
        // registers.
        battery();//***バッテリーの温度表示機能の呼び出し
        calc();//***ボタンを押したときの動作を定義
        templcal();//***cpu使用率を計算して表示する機能を初めに走らせる
        handlerSeter();//1秒につき1回templcal()が実行されるようにする
        stop.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	        // The slot is cleared before count is lowered, so the newest worker's loop sees the
	        // null and ends; at count -1 a tap does nothing.
	        if(count>=0){
	        	workers.set(count, null);
	            count--;
	            if(count>=0){
			        // This uses the already lowered count, so going from level 3 to level 2 gives
			        // count 1 and the colour rgb(31, 0, 133).
			        txt.setTextColor(Color.rgb(31*count, 0, 19*(MaxLevel-count)));//色を決定
	        	txt.setText("Level "+(count+1));
	            }else{
	            	txt.setText("stop");
	            	heatBack.setBackgroundResource(R.drawable.backr);
	            }
	        }
	        }
	    	});
        }
    
    private BroadcastReceiver mReceiver = null;
    private void battery() {
    mReceiver = new BroadcastReceiver() {

	public void onReceive(Context context, Intent intent) {
	if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
	          String string = "";
	          // The extra is in tenths of a degree, so 315 becomes 31.5, and 0 is shown when the
	          // extra is missing.
	          string += "temp；" + (intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE,0 )/10f) + " [℃]";//温度
	          battery.setText(string);
	        }
      	}
	};
}
    private void handlerSeter(){
    // The task reposts itself after each run, so templcal repeats every second on the thread that
    // created timehandler until onDestroy removes it.
    timehandler.postDelayed(new Runnable() {
    @Override
	public void run() {
        	 templcal();
        	 timehandler.postDelayed(this, 1000L); // 1000ミリ秒間隔
       }
   }, 1000L);
}
      	
	//cpu使用率を計算して表示する機能
    long[] precpu;
    private void templcal(){
	      CpuState cpu = new CpuState();
	      cpu.run();
    	  String string = "cpu ; ";
	      // The first sample has nothing to compare with, so it shows only the label and is kept
	      // as precpu for the next call; each sample must hold as many ticks as the one before.
	      if(precpu!=null){
	    	  long[] decpu = new long[cpu.ticks.length];
	    	  int i;
	    	  long allCPUTime = 0;
	    	  for(i=0;i < cpu.ticks.length;i++){
	    		  decpu[i] = cpu.ticks[i] - precpu[i];
	    		  allCPUTime+=decpu[i];
	    	  }
	    	  //先頭3項目の差分を使用中時間として合計
	    	  long busyTime = 0;
	    	  for(i=0;i<3;i++){
	    		  busyTime+=decpu[i];
	    	  }
	    	  // For example, deltas summing to 200 with 50 in the first three entries give 25,
	    	  // printed padded to three places as " 25%".
	    	  double busy = (double)busyTime/allCPUTime*100;
	    	  string +=  String.format("%1$3d", (int)busy)+"%";
	      }
	      precpu = cpu.ticks;
		  tempTx.setText(string);
    }
    
    


	//レベルを上げて負荷をかけるスレッドを起動する機能
    private void calc(){
    		
       	button.setOnClickListener(new View.OnClickListener() {

    	public void onClick(View v) {
	       	// At level 8 a tap does nothing, so each level has one worker and count indexes workers.
	       	if(count<MaxLevel-1){
	       	count++;
	       	
	       	txt.setText("Level "+(count+1));                    //レベルを決定
	       	txt.setTextColor(Color.rgb(31*count, 0, 19*(MaxLevel-count)));//色を決定
	        heatBack.setBackgroundResource(R.drawable.backrr);
	        // The worker keeps the slot index it is made for and spins until the stop button sets
	        // that slot in workers to null.
	        final int slot = count;
	        workers.set(count, new Thread (new Runnable() {
           	@Override
           	public void run () {
	       		int num = 10,i=0;
	   			// Reading the slot through the atomic array on each pass lets the loop notice the
	   			// stop button's null; the arithmetic only keeps the core busy and its result is
	   			// never used.
	   			while(workers.get(slot)!=null){
           				num = (int)(num/Math.PI);
           				num = (int)(num *Math.PI);
           				i++;
           		}
        	}
            }));
            workers.get(count).start();
    	}
    	}
		});
}

    @Override
    protected void onResume() {
      super.onResume();
      IntentFilter intentFilter = new IntentFilter();
      intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
      // Registered here and unregistered in onPause, so the battery text only updates while the
      // screen is in the foreground.
      registerReceiver(mReceiver, intentFilter);
      adView.resume();
    }

    @Override
    protected void onPause() {
      adView.pause();
      super.onPause();
      unregisterReceiver(mReceiver);
    }
    
          @Override
    public void onDestroy() {
        // Destroy the AdView.
        adView.destroy();
        // Stop the once-a-second CPU display and every worker with the screen.
        timehandler.removeCallbacksAndMessages(null);
        // Each spinning worker sees its slot turn null and returns.
        for(int i=0;i<MaxLevel;i++){workers.set(i, null);}
        super.onDestroy();
      }
}
