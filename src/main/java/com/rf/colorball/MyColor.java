/*
 * Lets the user edit 14 colour slots (nine ball colours, the ball background, the screen
 * background, text, button and button background) with three RGB seek bars, and pick a flick speed
 * and a multi-ball option with radio buttons. The working colours live in the static arrays
 * pref0R/G/B and colors, which outlast this Activity and are shared process-wide. Tapping a ball
 * image picks the target slot and loads the bars. Moving a bar writes that channel into pref0 and
 * colors, then tints the shared ColorBall.colorBallDrawables. The write and read dialogs copy
 * pref0 to or from three SharedPreferences slots ("r1"/"g1"/"b1" + index, and so on) or the
 * built-in defaults. The back button returns NumberOfColumn only if it differs from ColorBall's
 * value.
 */
package com.rf.colorball;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

public class MyColor extends Activity {
		/**
		 * Number of colour slots; it sizes every per-slot array here, and the loops over slots run
		 * from 0 to 13.
		 */
		static byte numberOfColorSet = 14;
		/**
		 * Packed opaque colours, one per slot, indexed by the index constants below and rebuilt
		 * from pref0 by getPref0Color.
		 */
		static int[] colors = new int[numberOfColorSet];
		ImageButton ibBack, ibRead, ibWrite;
		
		/**
		 * target is the slot the bars edit; it starts at 0, which is why the bars and labels are
		 * first filled from pref0R[0] and its siblings.
		 */
		byte target, mySelection;
		SeekBar sbR, sbG, sbB;
		TextView tvInfo, tvR, tvG, tvB;
		LinearLayout layoutColorMain, layoutScroll, layoutColorHere, layoutBall, layoutR, layoutG, layoutB, 
		layoutText, layoutButton, layoutDummyLeft, layoutDummyRight, layoutBackground;
		
		Spinner spMatrix;	
		String[] items;
		int nR, nG, nB;
		
		/**
		 * items is only sized here; its labels are filled in onCreate.
		 */
		public  MyColor() {
			// 用於顯示Tvinfo.text
			items = new String[numberOfColorSet];
		};
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		// 隱藏標題列
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.my_color);
			
			Bundle bundle = getIntent().getExtras();	// 取得上一個Activity的資料
			if(bundle != null) {
				// NumberOfColumn stays 0 when no extras were passed; the back button compares it
				// against ColorBall.NumberOfColumn to choose the result code.
				NumberOfColumn = bundle.getByte("NumberOfColumn");
			}			
			
			// items is indexed by slot, so tvInfo can show the label of the tapped ball, whose tag
			// equals its slot index.
			items[indexBallColor0] = getResources().getString(R.string.ball1);
			items[indexBallColor1] = getResources().getString(R.string.ball2);
			items[indexBallColor2] = getResources().getString(R.string.ball3);
			items[indexBallColor3] = getResources().getString(R.string.ball4);
			items[indexBallColor4] = getResources().getString(R.string.ball5);
			items[indexBallColor5] = getResources().getString(R.string.ball6);
			items[indexBallColor6] = getResources().getString(R.string.ball7);
			items[indexBallColor7] = getResources().getString(R.string.ball8);
			items[indexBallColor8] = getResources().getString(R.string.ball9);
			items[indexBallColorBackground] = getResources().getString(R.string.background);
			items[indexBackground] = "Background";
			items[indexText] = "Text";
			items[indexButton] = "Button";
			items[indexButtonBackground] = "Button's Background";
			
			// 調整SeekBar
			LinearLayout.LayoutParams paramsSeekbar = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 20);
			
			// paramsHere is built here but not applied to any view below.
			LinearLayout.LayoutParams paramsHere
				= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			paramsHere.setMargins(20, 20, 20, 20);

			int sc = MyMethod.getMySize(this, 12);	
			
			// 程式第一次開啟時，各個顏色參數設定和讀取
			spColor = getSharedPreferences("colors", MODE_PRIVATE);
			// Runs only on the first visit in the process, because pref0 and colors are static and
			// keep their values afterwards; later visits reuse them as they are.
			if(ColorBall.isFirstTimeGoToColorSetting) {
				ColorBall.isFirstTimeGoToColorSetting = false;
				for(byte i = 0; i < numberOfColorSet; i++) {
					// Any key that was never saved falls back to the built-in default for that
					// slot; slots 2 and 3 fall back to the same dfR1/dfG1/dfB1 defaults.
					pref1R[i] = spColor.getInt("r1" + i, dfR1[i]);
					pref1G[i] = spColor.getInt("g1" + i, dfG1[i]);
					pref1B[i] = spColor.getInt("b1" + i, dfB1[i]);
					
					pref2R[i] = spColor.getInt("r2" + i, dfR1[i]);
					pref2G[i] = spColor.getInt("g2" + i, dfG1[i]);
					pref2B[i] = spColor.getInt("b2" + i, dfB1[i]);
					
					pref3R[i] = spColor.getInt("r3" + i, dfR1[i]);
					pref3G[i] = spColor.getInt("g3" + i, dfG1[i]);
					pref3B[i] = spColor.getInt("b3" + i, dfB1[i]);
					
					// On the very first visit the working colours come from save slot 1; after
					// that they come from the "r0" keys, which only a slot 1 save writes, falling
					// back to slot 1's values.
					if(ColorBall.isFirstTimeGotoMyColor) {
						pref0R[i] = spColor.getInt("r1" + i, dfR1[i]);
						pref0G[i] = spColor.getInt("g1" + i, dfG1[i]);
						pref0B[i] = spColor.getInt("b1" + i, dfB1[i]);
					}
					else {
						pref0R[i] = spColor.getInt("r0" + i, pref1R[i]);
						pref0G[i] = spColor.getInt("g0" + i, pref1G[i]);
						pref0B[i] = spColor.getInt("b0" + i, pref1B[i]);
					}
					
					colors[i] = getPref0Color(i);
				}

			}
			layoutColorMain = (LinearLayout)findViewById(R.id.LinearLayout_preference);
			layoutColorMain.setBackgroundColor(colors[indexBackground]);
			
			layoutScroll = (LinearLayout)findViewById(R.id.layout_here_preference);
			layoutScroll.setOrientation(LinearLayout.VERTICAL);
			layoutScroll.setBackgroundColor(colors[indexBackground]);
			
			layoutColorHere = new LinearLayout(this);
			layoutColorHere.setOrientation(LinearLayout.VERTICAL);
			// The black backing shows through the gaps left by the margins and padding around the
			// balls.
			layoutColorHere.setBackgroundColor(Color.BLACK);
			layoutScroll.addView(layoutColorHere);
			
			tvInfo = new TextView(this);
			tvInfo.setPadding(8, 0, 0, 0);
			tvInfo.setText(R.string.pleaseSelect);
			tvInfo.setTextColor(colors[indexText]);
			tvInfo.setBackgroundColor(colors[indexBackground]);
			tvInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, ColorBall.MyTextSize_1);
			layoutColorHere.addView(tvInfo);
			
			// Example: with a screen width of 1000 px and colorBallNumberMax of 8, each ball is
			// 1000 / 10 = 100 px square, and buttonGap is 100 / 9 / 2 = 5 px by integer division.
			int ivWidth = ColorBall.ScreenRealPixelWidth / (ColorBall.colorBallNumberMax + 2);

			int buttonGap = ivWidth / (ColorBall.colorBallNumberMax + 1) / 2;
			LinearLayout.LayoutParams ivParams = new LinearLayout.LayoutParams(ivWidth, ivWidth);
			ivParams.setMargins(buttonGap, buttonGap, buttonGap, buttonGap);
			
			layoutBall = new LinearLayout(this);
			layoutBall.setGravity(Gravity.CENTER);
			layoutColorHere.addView(layoutBall);
			
			// Creates one image per ball index; the byte tag i is read back by ballOnClickListener
			// to pick the slot to edit.
			for(byte i = 0; i < ColorBall.colorBallNumberMax + 1; i++) {
				ivBall[i] = new ImageView(this);
				ivBall[i].setBackgroundColor(colors[indexBallColorBackground]);
				ivBall[i].setLayoutParams(ivParams);
				ivBall[i].setBackgroundColor(colors[indexBallColorBackground]);
				ivBall[i].setTag(i);
				ivBall[i].setPadding(buttonGap, buttonGap, buttonGap, buttonGap);
				ivBall[i].setImageDrawable(ColorBall.colorBallDrawables[i]);
				layoutBall.addView(ivBall[i]);
			}
			
			TextView tvTemp1 = new TextView(this);
			tvTemp1.setTextSize(TypedValue.COMPLEX_UNIT_PX, ColorBall.MyTextSize_1);
			layoutColorHere.addView(tvTemp1);
			
			layoutR = new LinearLayout(this);
			layoutG = new LinearLayout(this);
			layoutB = new LinearLayout(this);
			
			tvR = new TextView(this);
			tvR.setGravity(Gravity.CENTER);
        	tvR.setHint("1234");
        	tvR.setTextSize(TypedValue.COMPLEX_UNIT_PX, ColorBall.MyTextSize_1);
        	tvR.setText(Integer.toString(pref0R[0]));
        	tvR.setTextColor(Color.GRAY);
        	
        	tvG = new TextView(this);
			tvG.setGravity(Gravity.CENTER);
        	tvG.setHint("1234");
        	tvG.setTextSize(TypedValue.COMPLEX_UNIT_PX, ColorBall.MyTextSize_1);
        	tvG.setText(Integer.toString(pref0G[0]));
        	tvG.setTextColor(Color.GRAY);
        	
        	tvB = new TextView(this);
			tvB.setGravity(Gravity.CENTER);
        	tvB.setHint("1234");
        	tvB.setTextSize(TypedValue.COMPLEX_UNIT_PX, ColorBall.MyTextSize_1);
        	tvB.setText(Integer.toString(pref0B[0]));
        	tvB.setTextColor(Color.GRAY);
        	
			// Each bar spans 0..255, one colour channel. The tag's first character tells the
			// shared listener which channel moved.
			sbR = new MySeekBar(this, Color.RED, sc);
			sbR.setLayoutParams(paramsSeekbar);
			sbR.setTag("R");
			sbR.setMax(255);
			sbR.setProgress(pref0R[0]);
			
			sbG = new MySeekBar(this, Color.GREEN, sc);
			sbG.setLayoutParams(paramsSeekbar);
			sbG.setTag("G");
			sbG.setMax(255);
			sbG.setProgress(pref0G[0]);

			sbB = new MySeekBar(this, Color.BLUE, sc);
			sbB.setLayoutParams(paramsSeekbar);
			sbB.setTag("B");
			sbB.setMax(255);
			sbB.setProgress(pref0B[0]);
			
			layoutBackground = new LinearLayout(this);
			layoutBackground.setOrientation(LinearLayout.VERTICAL);
			layoutBackground.setBackgroundColor(Color.BLACK);
			layoutColorHere.addView(layoutBackground);
			// layoutBackground holds all three bar rows, so one visibility change shows or hides
			// the whole editor. seekbarReset in onResume hides it before the screen first appears.
			layoutBackground.addView(layoutR);
			layoutBackground.addView(layoutG);
			layoutBackground.addView(layoutB);
			
			layoutR.addView(sbR);
			layoutG.addView(sbG);
			layoutB.addView(sbB);
			
			layoutR.addView(tvR);
			layoutG.addView(tvG);
			layoutB.addView(tvB);
			
			LinearLayout.LayoutParams paramsButton = new LinearLayout.LayoutParams(ColorBall.ibWidth, ColorBall.ibWidth);
			paramsButton.setMargins(0, 0, 20, 0);
			ibBack = (ImageButton) findViewById(R.id.ib_back_preference);
			// Each button icon is tinted with the button colour slot, and its background takes the
			// button-background slot.
			ImageButtonColor(ibBack, getResources().getDrawable(R.drawable.back), colors[indexButton], colors[indexButtonBackground]);
        	ibBack.setLayoutParams(paramsButton);
        	
			ibRead = (ImageButton) findViewById(R.id.ib_read_preference);
			ImageButtonColor(ibRead, getResources().getDrawable(R.drawable.data_read), colors[indexButton], colors[indexButtonBackground]);
			ibRead.setLayoutParams(paramsButton);

			ibWrite = (ImageButton) findViewById(R.id.ib_write_preference);
			ImageButtonColor(ibWrite, getResources().getDrawable(R.drawable.data_write), colors[indexButton], colors[indexButtonBackground]);
        	ibWrite.setLayoutParams(paramsButton);
			
        	OnClickListener ballOnClickListener = new OnClickListener() {
				public void onClick(View v) {
					// The tag is a Byte boxed in setTag; it is parsed back from its string form.
					target = Byte.parseByte(v.getTag().toString());
					tvInfo.setText(items[target]);
					// Clearing isBallAdjusting around these setProgress calls keeps the listener
					// from counting the reload as a user edit. The listener still copies the
					// values back into pref0 and recolours, which changes nothing because they
					// came from pref0.
					isBallAdjusting = false;
					sbR.setProgress(pref0R[target]);
					sbG.setProgress(pref0G[target]);
					sbB.setProgress(pref0B[target]);
					isBallAdjusting = true;
					displaySeekbar();
				}
        	};
        	
			for(byte i = 0; i < ColorBall.colorBallNumberMax + 1; i++) {
				ivBall[i].setOnClickListener(ballOnClickListener);
			}
			
        	OnClickListener OCL = new OnClickListener() {
				public void onClick(View v) {
					int id = v.getId();
					switch(id) {
					case R.id.ib_back_preference:
						// Only warns; leaving still goes ahead and discards nothing, because the
						// edited colours stay in the static pref0 and colors arrays.
						if(!isColorSaved) {
							Toast.makeText(MyColor.this, 
								getResources().getString(R.string.color_no_save) ,	
								Toast.LENGTH_SHORT).show();
						}
						
						Intent intent = new Intent();
						Bundle reply = new Bundle();
						// RESULT_OK with the new column count only when it differs from the
						// caller's value, otherwise RESULT_CANCELED with an empty intent.
						if(NumberOfColumn != ColorBall.NumberOfColumn) {	// 欄位值被改變了，進行更新
							reply.putInt("NumberOfColumn", NumberOfColumn);
							intent.putExtras(reply);
							setResult(RESULT_OK, intent);	// 處理結果
						}
						else setResult(RESULT_CANCELED, intent);
						
						finish();
						break;
					case R.id.ib_write_preference:
						DataWriteDialog();
						break;
					case R.id.ib_read_preference:
						DataReadDialog();
					}
				}
            };
			ibBack.setOnClickListener(OCL);
			ibRead.setOnClickListener(OCL);
			ibWrite.setOnClickListener(OCL);
			
        	OnSeekBarChangeListener sbOCL = new OnSeekBarChangeListener() {
        		public void onProgressChanged(SeekBar v, int progress, boolean fromUser) { 
        			// Gets "R", "G" or "B" from the tag and writes only that channel of the
        			// current target slot.
        			char id = v.getTag().toString().charAt(0);
        			switch(id) {
        			case 'R':
        				pref0R[target] = sbR.getProgress();
        				tvR.setText(Integer.toString(sbR.getProgress()));
        				break;
        			case 'G':
        				pref0G[target] = sbG.getProgress();
        				tvG.setText(Integer.toString(sbG.getProgress()));
        				break;
        			case 'B':
        				pref0B[target] = sbB.getProgress();
        				tvB.setText(Integer.toString(sbB.getProgress()));
        			}
        			// Rebuilt from all three bars, so the slot's packed colour always matches the
        			// bar positions. Example: bars at 255, 127, 0 give Color.rgb(255, 127, 0).
        			colors[target] = getSeekbarColor();
        			switch(target) {
					case indexBallColor0:
					case indexBallColor1:
					case indexBallColor2:			
					case indexBallColor3:
					case indexBallColor4:
					case indexBallColor5:
					case indexBallColor6:
					case indexBallColor7:
					case indexBallColor8:
						// MULTIPLY tints the shared drawable object, so every view showing that
						// ball drawable changes colour at once.
						ColorBall.colorBallDrawables[target].setColorFilter(colors[target], PorterDuff.Mode.MULTIPLY);
						break;
					case indexBallColorBackground:
       					// The ball-background slot recolours the frame behind every ball image,
       					// not just one.
       					for(byte i = 0; i < ColorBall.colorBallNumberMax + 1; i++) {
       						ivBall[i].setBackgroundColor(colors[target]);
       					}
						ColorBall.colorBallDrawables[target].setColorFilter(colors[target], PorterDuff.Mode.MULTIPLY);
        			}
       				// Only real user edits mark the colours changed and unsaved; the reload in
       				// ballOnClickListener runs with this flag false.
       				if(isBallAdjusting) {	// 點選球時設定進度不算作修改
       					isColorChanged = true;
       					isColorSaved = false;
       				}
        		}
            	public void onStartTrackingTouch(SeekBar seekBar) {}
            	public void onStopTrackingTouch(SeekBar seekBar) {}
            };
            sbR.setOnSeekBarChangeListener(sbOCL);
            sbG.setOnSeekBarChangeListener(sbOCL);
            sbB.setOnSeekBarChangeListener(sbOCL);
        			
// ============================== FlickSpeed Bar ===================================
        	LinearLayout layoutFlick = new LinearLayout(this);
        	layoutColorHere.addView(layoutFlick);
        	layoutFlick.setPadding(0, 10, 0, 0);
        	layoutFlick.setOrientation(LinearLayout.VERTICAL);
        			
        	TextView tvFlick = new TextView(this);
        	layoutFlick.addView(tvFlick);
        	tvFlick.setPadding(8, 0, 0, 0);
        	tvFlick.setText(R.string.speedSelection);
        	tvFlick.setTextColor(colors[indexText]);
        	tvFlick.setTextSize(TypedValue.COMPLEX_UNIT_PX, ColorBall.MyTextSize_1);
        			
        	RadioGroup rbGroup = new RadioGroup(this);
        	layoutFlick.addView(rbGroup);
        			
        	OnClickListener rbFlickListener = new OnClickListener() {
				public void onClick(View v) {
					// Tags 0..3 map to tracking delays of 225, 150, 75 and 0; the tag itself, not
					// the delay, is what gets stored.
					byte tag = Byte.parseByte(v.getTag().toString());
					String msg = ColorBall.resources.getString(R.string.speedSelected);
					switch(tag) {
					case 0:
						ColorBall.trackingDelayTime = 225;
						msg += ColorBall.resources.getString(R.string.speedSlower);
						break;
					case 1:
						ColorBall.trackingDelayTime = 150;
						msg += ColorBall.resources.getString(R.string.speedMiddle);
						break;
					case 2:	
						ColorBall.trackingDelayTime = 75;
						msg += ColorBall.resources.getString(R.string.speedFaster);
						break;
					case 3:
						ColorBall.trackingDelayTime = 0;
						msg += ColorBall.resources.getString(R.string.speedNoShowing);
					}
					
					MyMethod.myToast(MyColor.this, msg);
					// commit writes synchronously, so the choice is on disk before the toast
					// fades.
					SharedPreferences.Editor et2 = spColor.edit();
					et2.putInt("speedFlick", tag);
					et2.commit();
				}
        	};
        			
        	RadioButton rbFlick[] = new RadioButton[4];
        	for(byte i = 0; i < rbFlick.length; i++) {
        			rbFlick[i] = new RadioButton(this);
        			rbGroup.addView(rbFlick[i]);
        			rbFlick[i].setTag(i);
        			rbFlick[i].setTextColor(Color.CYAN);
        			rbFlick[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, ColorBall.MyTextSize_1);
        			rbFlick[i].setOnClickListener(rbFlickListener);
        	}
        	rbFlick[0].setText(R.string.speedSlower);
        	rbFlick[1].setText(R.string.speedMiddle);
        	rbFlick[2].setText(R.string.speedFaster);
        	rbFlick[3].setText(R.string.speedNoShowing);
        	
        	// The default 1 checks the middle option. setChecked does not fire the
        	// OnClickListener, so ColorBall.trackingDelayTime is left as it is. A stored value
        	// outside 0..3 would index past rbFlick.
        	byte speedFlick = (byte)spColor.getInt("speedFlick", 1);
        	rbFlick[speedFlick].setChecked(true);
        	
// ================================== 多球花樣數 ====================================
				LinearLayout layoutAdd3 = new LinearLayout(this);
        	layoutColorHere.addView(layoutAdd3);
        	layoutAdd3.setPadding(0, 10, 0, 0);
        	layoutAdd3.setOrientation(LinearLayout.VERTICAL);
        			
        	TextView tvAdd3 = new TextView(this);
        	layoutAdd3.addView(tvAdd3);
        	tvAdd3.setPadding(8, 0, 0, 0);
        	tvAdd3.setText(R.string.add3Selection);
        	tvAdd3.setTextColor(colors[indexText]);
        	tvAdd3.setTextSize(TypedValue.COMPLEX_UNIT_PX, ColorBall.MyTextSize_1);
        			
        	RadioGroup rbAdd3Group = new RadioGroup(this);
        	layoutAdd3.addView(rbAdd3Group);
        	
        	OnClickListener rbAdd3Listener = new OnClickListener() {
				public void onClick(View v) {
					// Tag 0 turns add3Flick on and tag 1 turns it off; the tag is stored under
					// "add3".
					byte tag = Byte.parseByte(v.getTag().toString());
					String msg = ColorBall.resources.getString(R.string.add3Selected);
					switch(tag) {
					case 0:
						ColorBall.add3Flick = true;
						msg += ColorBall.resources.getString(R.string.add3Showing);
						break;
					case 1:
						ColorBall.add3Flick = false;
						msg += ColorBall.resources.getString(R.string.speedNoShowing);
						break;
					}
					
					MyMethod.myToast(MyColor.this, msg);
					SharedPreferences.Editor et3 = spColor.edit();
					et3.putInt("add3", tag);
					et3.commit();
				}
        	};
        			
        	RadioButton rbAdd3[] = new RadioButton[2];
        	for(byte i = 0; i < rbAdd3.length; i++) {
        			rbAdd3[i] = new RadioButton(this);
        			rbAdd3Group.addView(rbAdd3[i]);
        			rbAdd3[i].setTag(i);
        			rbAdd3[i].setTextColor(Color.CYAN);
        			rbAdd3[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, ColorBall.MyTextSize_1);
        			rbAdd3[i].setOnClickListener(rbAdd3Listener);
        	}
        	rbAdd3[0].setText(R.string.add3Showing);
        	rbAdd3[1].setText(R.string.speedNoShowing);
        			
        	// Default 0 selects the first option, as ColorBall.readMyColor does. As with the speed
        	// group, this only checks the button.
        	byte speedAdd3 = (byte)spColor.getInt("add3", 0);
        	rbAdd3[speedAdd3].setChecked(true);
		}
		
		/**
		 * Shows the bars only on the first tap after a reset; later taps just reload them.
		 * seekbarReset clears isAdjusting again.
		 */
		protected void displaySeekbar() {	// 只在第一次點選時顯示seekbar
			if(!isAdjusting) {
				isAdjusting = true;
				layoutBackground.setVisibility(View.VISIBLE);
			}
		}
		
		protected void DataWriteDialog() {
			String[] items = {
					getResources().getString(R.string.save1),
					getResources().getString(R.string.save2),
					getResources().getString(R.string.save3),
					getResources().getString(R.string.cancel)};
			AlertDialog.Builder alert = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK);
			alert.setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					SharedPreferences.Editor et1, et2, et3;
					// Choices 0..2 save the working colours into slots 1..3; choice 3 cancels.
					switch(which) {
					case 0:
						et1 = spColor.edit();
						for(byte i = 0; i < numberOfColorSet; i++) {
							et1.putInt("r1" + i, pref0R[i]);
							et1.putInt("g1" + i, pref0G[i]);
							et1.putInt("b1" + i, pref0B[i]);
							
							// Only a slot 1 save also writes the "r0" keys, which onCreate reads
							// as the working colours on later first visits.
							et1.putInt("r0" + i, pref0R[i]);	// for use in onCreate()
							et1.putInt("g0" + i, pref0G[i]);
							et1.putInt("b0" + i, pref0B[i]);
						}
						et1.commit();
						// isColorSaved turns true after any slot is written, but isColorChanged is
						// left alone.
						isColorSaved = true;
						
						break;
					case 1:	
						et2 = spColor.edit();
						for(byte i = 0; i < numberOfColorSet; i++) {
							et2.putInt("r2" + i, pref0R[i]);
							et2.putInt("g2" + i, pref0G[i]);
							et2.putInt("b2" + i, pref0B[i]);
						}
						et2.commit();
						isColorSaved = true;
						
						break;
					case 2:	
						et3 = spColor.edit();
						for(byte i = 0; i < numberOfColorSet; i++) {
							et3.putInt("r3" + i, pref0R[i]);
							et3.putInt("g3" + i, pref0G[i]);
							et3.putInt("b3" + i, pref0B[i]);
						}
						et3.commit();
						isColorSaved = true;
						
						break;
					case 3:
						dialog.cancel();
						break;
					}
				}
			});
			alert.show();
		}
		
		protected void DataReadDialog() {
			String[] items = {
				getResources().getString(R.string.read1),
				getResources().getString(R.string.read2),
				getResources().getString(R.string.read3),
				getResources().getString(R.string.readPref),
				getResources().getString(R.string.cancel)};
			AlertDialog.Builder alert = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK);
			alert.setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Runs for every choice, including cancel, so the bars are always hidden and
					// the prompt restored.
					seekbarReset();
					switch(which) {
					case 0:
						for(byte i = 0; i < numberOfColorSet; i++) {
							// Each load copies the slot into both its own prefN arrays and the
							// working pref0 arrays, then rebuilds colors from pref0.
							pref1R[i] = spColor.getInt("r1" + i, dfR1[i]);
							pref1G[i] = spColor.getInt("g1" + i, dfG1[i]);
							pref1B[i] = spColor.getInt("b1" + i, dfB1[i]);
							
							pref0R[i] = spColor.getInt("r1" + i, dfR1[i]);
							pref0G[i] = spColor.getInt("g1" + i, dfG1[i]);
							pref0B[i] = spColor.getInt("b1" + i, dfB1[i]);
							
							colors[i] = getPref0Color(i);
						}
						// Re-tints the ball drawables and frames right away, because no seek bar
						// event fires for a bulk load.
						for(byte i = 0; i < ColorBall.colorBallNumberMax + 1; i++) {
							ColorBall.colorBallDrawables[i].setColorFilter(colors[i], PorterDuff.Mode.MULTIPLY);
							ivBall[i].setBackgroundColor(colors[indexBallColorBackground]);
						}
						
						// A load always marks the colours changed but does not touch isColorSaved.
						isColorChanged = true;	// 一定會更新
						
						break;
					case 1:	
						for(byte i = 0; i < numberOfColorSet; i++) {
							pref2R[i] = spColor.getInt("r2" + i, dfR1[i]);
							pref2G[i] = spColor.getInt("g2" + i, dfG1[i]);
							pref2B[i] = spColor.getInt("b2" + i, dfB1[i]);
							
							pref0R[i] = spColor.getInt("r2" + i, dfR1[i]);
							pref0G[i] = spColor.getInt("g2" + i, dfG1[i]);
							pref0B[i] = spColor.getInt("b2" + i, dfB1[i]);
							
							colors[i] = getPref0Color(i);
						}
						for(byte i = 0; i < ColorBall.colorBallNumberMax + 1; i++) {
							ColorBall.colorBallDrawables[i].setColorFilter(colors[i], PorterDuff.Mode.MULTIPLY);
							ivBall[i].setBackgroundColor(colors[indexBallColorBackground]);
						}
						
						isColorChanged = true;
						
						break;
					case 2:	
						for(byte i = 0; i < numberOfColorSet; i++) {
							pref3R[i] = spColor.getInt("r3" + i, dfR1[i]);
							pref3G[i] = spColor.getInt("g3" + i, dfG1[i]);
							pref3B[i] = spColor.getInt("b3" + i, dfB1[i]);
							
							pref0R[i] = spColor.getInt("r3" + i, dfR1[i]);
							pref0G[i] = spColor.getInt("g3" + i, dfG1[i]);
							pref0B[i] = spColor.getInt("b3" + i, dfB1[i]);
							
							colors[i] = getPref0Color(i);
						}
						for(byte i = 0; i < ColorBall.colorBallNumberMax + 1; i++) {
							ColorBall.colorBallDrawables[i].setColorFilter(colors[i], PorterDuff.Mode.MULTIPLY);
							ivBall[i].setBackgroundColor(colors[indexBallColorBackground]);
						}
						
						isColorChanged = true;
						
						break;
					case 3:
						// Restores the built-in defaults into the working colours only; no saved
						// slot and no prefN array is modified.
						for(byte i = 0; i < numberOfColorSet; i++) {
							pref0R[i] = dfR1[i];
							pref0G[i] = dfG1[i];
							pref0B[i] = dfB1[i];
							
							colors[i] = getPref0Color(i);
						}
						for(byte i = 0; i < ColorBall.colorBallNumberMax + 1; i++) {
							ColorBall.colorBallDrawables[i].setColorFilter(colors[i], PorterDuff.Mode.MULTIPLY);
							ivBall[i].setBackgroundColor(colors[indexBallColorBackground]);
						}
						
						isColorChanged = true;
						
						break;
					case 4:
						dialog.cancel();
						break;
					}
				}
			});
			alert.show();
		}
		
		/**
		 * Packs the slot's working channels into an opaque ARGB int; for example 255, 0, 0 gives
		 * 0xFFFF0000.
		 */
		private int getPref0Color(byte i) {
			return Color.rgb(pref0R[i], pref0G[i], pref0B[i]);
		}	
		
		private int getPref1Color(byte i) {
			return Color.rgb(pref1R[i], pref1G[i], pref1B[i]);
		}
		
		private int getPref2Color(byte i) {
			return Color.rgb(pref2R[i], pref2G[i], pref2B[i]);
		}

		private int getPref3Color(byte i) {
			return Color.rgb(pref3R[i], pref3G[i], pref3B[i]);
		}
				
		private int getSeekbarColor() {
			return Color.rgb(sbR.getProgress(), sbG.getProgress(), sbB.getProgress());
		}
		
		private int getDefaultColor1(byte i) {	// 系統預設Color1
			return Color.rgb(dfR1[i], dfG1[i], dfB1[i]);
		}
		
		/**
		 * MULTIPLY multiplies each channel of the icon by iconColor, so white areas take iconColor
		 * and black areas stay black.
		 */
		public static void ImageButtonColor(ImageButton ib, Drawable drawable, int iconColor, int backgroundColor) {
        	drawable.setColorFilter(iconColor, PorterDuff.Mode.MULTIPLY);
        	ib.setImageDrawable(drawable);
        	ib.setBackgroundColor(backgroundColor);
		}
		
		// 隱藏seekbar並恢復提示文字
		private void seekbarReset() {
			isAdjusting = false;
			tvInfo.setText(R.string.pleaseSelect);
			// INVISIBLE hides the bars but keeps their space, so the radio groups below do not
			// jump.
			layoutBackground.setVisibility(View.INVISIBLE);
		}
		
		@Override
		protected void onResume() {
			super.onResume();
			// Runs after onCreate too, which is why the bars start hidden; it then reapplies the
			// ball frames from the current colors.
			seekbarReset();
			for(byte i = 0; i < ColorBall.colorBallNumberMax + 1; i++) {
				ivBall[i].setBackgroundColor(colors[indexBallColorBackground]);
			}
		}
		
		/**
		 * Built-in default channels per slot. They serve as the fallback for every saved-slot read
		 * and as the source for the defaults choice.
		 */
		static int[] dfR1 = new int[numberOfColorSet],
			dfG1 = new int[numberOfColorSet],
			dfB1 = new int[numberOfColorSet];
		static {
			// Slots 8, 10 and 13 are never assigned, so they keep Java's default 0 and default to
			// black; slot 6 is rgb(127, 63, 63).
			dfR1[0] = 255;		dfG1[0] = 0;		dfB1[0] = 0;
			dfR1[1] = 0;		dfG1[1] = 255;		dfB1[1] = 0;
			dfR1[2] = 0;		dfG1[2] = 0;		dfB1[2] = 255;
			dfR1[3] = 0;		dfG1[3] = 255;		dfB1[3] = 255;
			dfR1[4] = 255;		dfG1[4] = 255;		dfB1[4] = 0;
			dfR1[5] = 255;		dfG1[5] = 0;		dfB1[5] = 255;
			dfR1[6] = 127;		dfG1[6] = 63;		dfB1[6] = 63;
			dfR1[7] = 255;		dfG1[7] = 127;		dfB1[7] = 0;
			
			dfR1[9] = 150;		dfG1[9] = 150;		dfB1[9] = 150;
			dfR1[11] = 0;		dfG1[11] = 255;		dfB1[11] = 255;
			dfR1[12] = 255;		dfG1[12] = 255;		dfB1[12] = 255;
		}
		
		
		/**
		 * Working channels that the bars edit and every save writes. They are static, so the edits
		 * survive leaving and re-entering this screen.
		 */
		static int[] pref0R = new int[numberOfColorSet],
			pref0G = new int[numberOfColorSet],
			pref0B = new int[numberOfColorSet];
			
		/**
		 * Declared final with constant initialisers, so they are compile-time constants that the
		 * switch in the seek bar listener can use as case labels.
		 */
		final byte indexBallColor0 = 0, indexBallColor1 = 1, indexBallColor2 = 2, indexBallColor3 = 3, indexBallColor4 = 4, 
			indexBallColor5 = 5, indexBallColor6 = 6, indexBallColor7 = 7, indexBallColor8 = 8, 
			indexBallColorBackground = 9, indexBackground = 10, indexText = 11, indexButton = 12, indexButtonBackground = 13;
		
		byte NumberOfColumn;	// 多球欄位數
		SharedPreferences spColor;
		/**
		 * isColorChanged becomes true after a user edit or any load; isColorSaved becomes false
		 * after a user edit and true after any save.
		 */
		static boolean isColorChanged = false,	// true表示Color1的參數被改過
			isColorSaved = true;
		
		/**
		 * Per-instance copies of the three saved slots. They are filled on a first visit or when a
		 * slot is loaded.
		 */
		int[] pref1R = new int[numberOfColorSet],
			pref1G = new int[numberOfColorSet],
			pref1B = new int[numberOfColorSet],
			
			pref2R = new int[numberOfColorSet],
			pref2G = new int[numberOfColorSet],
			pref2B = new int[numberOfColorSet],
			
			pref3R = new int[numberOfColorSet],
			pref3G = new int[numberOfColorSet],
			pref3B = new int[numberOfColorSet];
		
		/**
		 * One image per ball index, 0 through colorBallNumberMax, matching the loops that build,
		 * tint and recolour them.
		 */
		ImageView[] ivBall = new ImageView[ColorBall.colorBallNumberMax + 1];
			
		/**
		 * isAdjusting records whether the bars are showing. isBallAdjusting is false only while a
		 * ball tap reloads the bars.
		 */
		boolean isAdjusting = false, isBallAdjusting = false;
}
