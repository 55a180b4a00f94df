/*
 * Runs a ball-moving puzzle on a square grid whose side is 5, 7, 9, 11 or 13. A tap picks a ball
 * and a second tap picks an empty cell; AStar finds a path, the ball is animated along it, and
 * checkLine clears runs of at least linkRequest same-colored balls in four directions and adds
 * score. If nothing cleared, addBall drops increaseBallNumber new balls on random free cells. The
 * static ivColor grid, the ivBall views and freeList (the empty cells) are kept in step by
 * setBallColor, which also saves every cell to SharedPreferences under keys prefixed by
 * currentMatrixIndex, so each board size keeps its own board, score and top-five list. Move and
 * drop timing is built from chains of Handler.postDelayed calls.
 */
package com.rf.colorball;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ColorBall extends Activity {
	
	// 0~4:NumberOfColumn=5.7.9.11.13 ,請使用NumberOfColumnMax作為索引值上限
	// 顏色索引 0~colorBallNumberMax-1 為球色, colorBallNumberMax 代表空位; 可用顏色數為5~9

	static byte NumberOfColumnMax = 13;
	static byte NumberOfColumn = 9;

	/**
	 * Indexed [x][y], column first. Values 0..colorBallNumberMax-1 are ball colors and
	 * colorBallNumberMax (9) marks an empty cell.
	 */
	static byte[][] ivColor = new byte[NumberOfColumnMax][NumberOfColumnMax];// 方塊顏色索引
	static ImageView[][] ivBall = new ImageView[NumberOfColumnMax][NumberOfColumnMax];
	/**
	 * NumberOfColumn squared, for example 81 on a 9x9 board; clearColorMap refills freeList up to
	 * it and checkLine compares freeList against it to spot a fully cleared board.
	 */
	static int mapArea;

	static int ibWidth;

	/**
	 * Cell side is the screen width over NumberOfColumn+1: on a 1080 px wide screen with 9 columns
	 * that is 108 px, and ivGap is 108/9/2 = 6 px of margin and padding.
	 */
	static int ivWidth;
	static int ivGap;

	/**
	 * (NumberOfColumn-5)/2, so 5→0, 9→2, 13→4; it selects the HighScore row and prefixes every
	 * saved cell, next-color, score and color-count key.
	 */
	byte currentMatrixIndex;
	// 存放5x5~13x13資料,此索引對應至資料位置為(NumberOfColumn-5)/2;
	
	boolean isFirstUseThisAPP;

	/**
	 * The running score, always held as MyCrypt.encrypt of its decimal string; every read goes
	 * through decrypt and parseInt.
	 */
	String newScore;

	static boolean isFickerStart = false;
	/**
	 * Set when a ball becomes the move start and cleared whenever the selection moves, the drawer
	 * opens or back is pressed.
	 */
	static boolean[][] isFicker = new boolean[NumberOfColumnMax][NumberOfColumnMax];

	static byte colorBallNumberMax = 9;// colorBallDrawables.length-1;
	/**
	 * Ten slots: 0..8 hold the ball colors and slot 9 holds the empty-cell image, matching the
	 * ivColor value that marks a free cell.
	 */
	static Drawable[] colorBallDrawables = new Drawable[colorBallNumberMax + 1];
	static byte increaseBallNumber = 3; // 每次增加的球數

	static int ballBackgroundColor;
	int backgroundColor;

	static boolean isFirstTimeGotoMyColor = true;
	static boolean isFirstTimeGoToColorSetting = true;

	/**
	 * Milliseconds per path step in the move animation; readMyColor sets it to 225, 150, 75 or 0
	 * from the speedFlick preference.
	 */
	static int trackingDelayTime = 150;
	// ******************** View ********************

	static int ScreenRealPixelWidth;
	static int MyTextSize_1;
	static int MyTextSize_2;

	static Resources resources;

	/**
	 * When true, addBall spaces its steps 350 ms apart so new balls flash before they land; when
	 * false every step is posted with zero delay.
	 */
	static boolean add3Flick;

	// ******************** Drawer ********************

	DrawerLayout layoutDrawer;
	ListView drawerHere;

	// ******************** LAYOUT ********************
	LinearLayout layoutHere;
	LinearLayout.LayoutParams ivParams, ivStatusParams;
	LinearLayout layoutTopLane, layoutMenu, layoutSpaceDummy, layoutBall,
			layoutStatus, layoutNextBall;
	TextView tvScore;

	MyImageAdapter iaMain, iaNext;
	ImageButton ibMenu;

	RelativeLayout relativeLayout;
	
	boolean isFirstTimeForMatrix = true;

	SharedPreferences spColorMap;

	/**
	 * For example 9/2+1 = 5 on a 9x9 board, 3 on 5x5 and 7 on 13x13.
	 */
	byte linkRequest;// 消球個數成功條件,為NumberOfColumn/2+1

	byte numberOfHighScrore = 5; // 不同盤面大小皆有此數量的scorelist
	/**
	 * Only readColorAndSetup reads these two arrays, to fill row 2 (the 9x9 table) from the int
	 * and string keys "highScore"+i and "highScoreTime"+i.
	 */
	int[] highScore = new int[numberOfHighScrore];
	String[] highScoreTime = new String[numberOfHighScrore];
	/**
	 * [size index][rank], with rank 0 the best; both hold encrypted strings and GameOver sorts
	 * them in parallel.
	 */
	String[][] HighScore = new String[5][numberOfHighScrore];
	String[][] HighScoreTime = new String[5][numberOfHighScrore];
	int wall = -1;
	final byte XX = 0, YY = 1;
	int score = 0;


	/**
	 * Recomputed as linkRequest*2, which is 10 on a 9x9 board; it is the number of balls placed on
	 * a fresh board.
	 */
	byte initialBall = 10;
	/**
	 * Empty cells of the current board. setBallColor removes an entry when a ball lands and adds
	 * one when a cell is blanked, and addBall and initBall draw their random cells from it.
	 */
	ArrayList<MyInt> freeList = new ArrayList<MyInt>(); // 儲存空位置
	MyPosition startPosition = new MyPosition();
	MyPosition endPosition = new MyPosition();
	/**
	 * True while a start ball is chosen and the next tap is taken as the destination.
	 */
	boolean nextIsSecondPosition = false;
	ImageView[] ivStatus = new ImageView[colorBallNumberMax];
	ImageView[] ivNextBall = new ImageView[increaseBallNumber];
	
	/**
	 * Number of colors in play, 5 to 9, derived from the score by getColorBallNumber; it stays -1
	 * until readColorAndSetup runs.
	 */
	byte colorBallNumber = -1;
	
	byte myMatrixSelection;

	/**
	 * Grid cell keyed both ways in row-major order with the current NumberOfColumn: on a 9x9 board
	 * position 22 gives x = 22%9 = 4 and y = 22/9 = 2. Entries built under one size do not match
	 * another, which is why freeList is rebuilt whenever the size changes.
	 */
	class MyInt {
		int position;
		byte x, y;

		MyInt(int position) {
			this.position = position;
			this.x = (byte) (position % NumberOfColumn);
			this.y = (byte) (position / NumberOfColumn);
		}

		MyInt(byte x, byte y) {
			this.x = x;
			this.y = y;
			this.position = getPosition(x, y);
		}
	}

	LinearLayout[] layoutLine = new LinearLayout[NumberOfColumnMax];
	byte[] nextColor = new byte[increaseBallNumber];

	boolean flag = true;
	MyFlickerHandler_2D[][] ficker = new MyFlickerHandler_2D[NumberOfColumnMax][NumberOfColumnMax];
	/**
	 * startX/startY of -1 mean no start is chosen; lastX/lastY remember the last tapped cell so
	 * its flicker can be stopped later.
	 */
	byte startX = -1, startY = -1, lastX = 0, lastY = 0;

	int delayTrackingNo = 0;

	// ******************** Function ********************

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// ******************** 隱藏標題列 ********************
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// ******************** Layout Load ********************

		setContentView(R.layout.color_ball_layout);
		// Kept static so the adapter and the other methods reach resources without a Context.
		resources = getResources();

		relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);

		// ******************** Color ********************

		spColorMap = getSharedPreferences("ColorMap", MODE_PRIVATE);
		// The board, size and score are loaded before the palette; readMyColor fills
		// MyColor.colors, which the drawables below are tinted from, and entry 9 is the cell
		// background color.
		readColorAndSetup();
		readMyColor();
		backgroundColor = Color.BLACK;
		ballBackgroundColor = MyColor.colors[colorBallNumberMax];
		// ******************** Color Assignment ********************

		for (byte i = 0; i < colorBallNumberMax; i++) {
			colorBallDrawables[i] = MyMethod.copyDrawable(resources,
					R.drawable.circle_100_animation);
		}
		colorBallDrawables[colorBallNumberMax] = resources
				.getDrawable(R.drawable.circle_100);
		for (byte i = 0; i < colorBallNumberMax + 1; i++) {
			colorBallDrawables[i].setColorFilter(MyColor.colors[i],
					PorterDuff.Mode.MULTIPLY);
		}

		// ******************** Get Size ********************

		ScreenRealPixelWidth = MyMethod.getMySize(this, 1);
		// Text sizes scale with screen width, for example 1080/20 = 54 px and 1080/13 = 83 px.
		MyTextSize_1 = ScreenRealPixelWidth / 20;
		MyTextSize_2 = ScreenRealPixelWidth / 13;

		ivWidth = ScreenRealPixelWidth / (NumberOfColumn + 1);
		// ivWidth分為兩部份,一部份用來當預留球icon長寬,另一部份用來作此icon同性間隔
		ivGap = ivWidth / NumberOfColumn / 2;
		ivParams = new LinearLayout.LayoutParams(ivWidth, ivWidth);

		LinearLayout.LayoutParams mcParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutDrawer = (DrawerLayout) findViewById(R.id.layoutDrawer);
		drawerHere = (ListView) findViewById(R.id.drawer);
		drawerHere.setBackgroundColor(Color.rgb(40, 60, 50));
		drawerHere.setAdapter(new MyListViewAdapter(this));
		drawerHere.getLayoutParams().width = ScreenRealPixelWidth / 2;

		// ******************** Layout ********************

		layoutHere = (LinearLayout) findViewById(R.id.layoutHere);
		layoutHere.setBackgroundColor(Color.BLACK);

		layoutMenu = new LinearLayout(this);
		layoutMenu.setLayoutParams(mcParams);
		layoutHere.addView(layoutMenu);

		// The menu button is one sixth of the screen width square, 180 px on a 1080 px screen.
		ibWidth = ScreenRealPixelWidth / 6;
		LinearLayout.LayoutParams ibParams = new LinearLayout.LayoutParams(
				ibWidth, ibWidth);
		ibParams.setMargins(4, 0, 0, 0);
		ibMenu = new ImageButton(this);
		ibMenu.setImageDrawable(resources.getDrawable(R.drawable.menu));
		ibMenu.setScaleType(ScaleType.CENTER_CROP);
		ibMenu.setBackgroundColor(backgroundColor);
		ibMenu.setLayoutParams(ibParams);
		layoutMenu.addView(ibMenu);
		// Opening the drawer also stops the flicker on the last tapped cell.
		ibMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isFicker[lastX][lastY] = false;
				layoutDrawer.openDrawer(drawerHere);
			}

		});

		layoutTopLane = new LinearLayout(this);
		layoutTopLane.setOrientation(LinearLayout.HORIZONTAL);
		layoutTopLane.setLayoutParams(mcParams);
		layoutHere.addView(layoutTopLane);

		tvScore = new TextView(this);
		tvScore.setPadding(10, 0, 0, 0);
		tvScore.setTextColor(Color.CYAN);
		tvScore.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyTextSize_2);
		tvScore.setGravity(Gravity.LEFT);
		tvScore.setText("0");
		layoutTopLane.addView(tvScore);

		layoutNextBall = new LinearLayout(this);
		layoutNextBall.setLayoutParams(mcParams);
		layoutNextBall.setGravity(Gravity.RIGHT);
		layoutNextBall.setPadding(0, 0, 10, 0);
		layoutTopLane.addView(layoutNextBall);

		LinearLayout.LayoutParams ivNextParams;
		// Preview and status icons are a tenth of the screen width, for example 108 px with a gap
		// of 108/9/2 = 6 px.
		int ivNextWidth = ScreenRealPixelWidth / 10;
		int ivNextGap = ivNextWidth / 9 / 2;
		ivNextParams = new LinearLayout.LayoutParams(ivNextWidth, ivNextWidth);
		ivNextParams.setMargins(ivNextGap, ivNextGap, ivNextGap, ivNextGap);

		for (int i = 0; i < ivNextBall.length; i++) {
			ivNextBall[i] = new ImageView(this);
			ivNextBall[i].setBackgroundColor(ballBackgroundColor);
			ivNextBall[i].setLayoutParams(ivNextParams);
			ivNextBall[i].setPadding(ivNextGap, ivNextGap, ivNextGap,
					ivNextGap);
			// colorBallNumber is 5..9 by now, since readColorAndSetup called getColorBallNumber;
			// the real next colors are shown later by setBallStatus or setNextBallColor.
			ivNextBall[i].setImageDrawable(colorBallDrawables[colorBallNumber]);
			layoutNextBall.addView(ivNextBall[i]);
		}

		layoutSpaceDummy = new LinearLayout(this);
		layoutHere.addView(layoutSpaceDummy);
		TextView tvDummy = new TextView(this);
		tvDummy.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12);
		layoutSpaceDummy.addView(tvDummy);

		layoutBall = new LinearLayout(this);
		layoutBall.setOrientation(LinearLayout.VERTICAL);
		layoutHere.addView(layoutBall);

		// All 13x13 cell views and their flicker handlers are made once here; drawMaze later
		// attaches only the first NumberOfColumn rows and columns, so a size change reuses the
		// same views.
		for (byte y = 0; y < NumberOfColumnMax; y++) {
			layoutLine[y] = new LinearLayout(this);

			layoutLine[y].setGravity(Gravity.CENTER);
			for (byte x = 0; x < NumberOfColumnMax; x++) {

				ivBall[x][y] = new ImageView(this);

				ivBall[x][y].setBackgroundColor(ballBackgroundColor);

				ficker[x][y] = new MyFlickerHandler_2D(x, y);
			}
		}
		
		LinearLayout.LayoutParams layoutStatusParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		layoutStatus = new LinearLayout(this);
		layoutStatus.setLayoutParams(layoutStatusParams);
		layoutHere.addView(layoutStatus);
		layoutStatus.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

		for (byte i = 0; i < colorBallNumberMax; i++) {
			ivStatus[i] = new ImageView(this);
		}
		// One status icon per possible color; showBallStatus later shows the colors in play and
		// leaves the rest empty.
		for (byte i = 0; i < colorBallNumberMax; i++) {
			ivStatus[i].setLayoutParams(ivNextParams);
			ivStatus[i].setPadding(ivNextGap, ivNextGap, ivNextGap, ivNextGap);
			ivStatus[i].setImageDrawable(colorBallDrawables[colorBallNumberMax]);
			ivStatus[i].setBackgroundColor(ballBackgroundColor);
			layoutStatus.addView(ivStatus[i]);
		}
		
		// Needs ivParams, layoutLine and ivStatus from above; it also gives every cell the tag the
		// click listener parses.
		drawMaze();
		// ******************** Event Define ********************
		
		// 點選球: 先選起點,再選空位為終點,以AStar尋路後移動
		OnClickListener ivOCL = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
				// The tag is the row-major position set in drawMaze.
				int ivIndex = Integer.parseInt(v.getTag().toString());
				if(ivIndex==getPosition(lastX, lastY)&&nextIsSecondPosition){
					// 再次點選已選取的起點時不動作
				}else{
					// Stop the flicker on the previous tap and redraw it from ivColor so it shows
					// its stored color again.
					isFicker[lastX][lastY]=false;
					ivBall[lastX][lastY].setImageDrawable(colorBallDrawables[ivColor[lastX][lastY]]);
					
					byte x, y;
					x = lastX = getCoordinateX(ivIndex);
					y = lastY = getCoordinateY(ivIndex);
					endPosition.setPosition(x, y, ivIndex);
					
					// A move runs only when a start is pending, the tapped cell is empty and
					// differs from the start.
					if(nextIsSecondPosition&&isEmptyPosition(x, y)&&startPosition.getPosition()!=endPosition.getPosition()){
						// 正常結束位置選擇
						nextIsSecondPosition=false;
						// The color is read before the start cell is blanked below.
						final byte colorIndex = ivColor[startX][startY];
						AStar aStar = new AStar(ivColor, startPosition, endPosition);
						aStar.start();
						// The path runs from start to end inclusive, so a size of 1 or less means
						// the destination cannot be reached.
						final List<MyPosition> result = aStar.getPath();
						
						Log.v("Result Position", "result.size()="+result.size());
						
						if(result.size()>1){
							
							// Timing for a path of n cells and step t: middle cell i shows the
							// ball at t*i and is blanked at t*(i+1), the destination gets its
							// color at t*(2n-3) and the line check runs at t*(2n-2). With t = 150
							// and n = 5 the ball crosses cells 1..3 between 150 and 600 ms, lands
							// at 1050 ms and is checked at 1200 ms.
							delayTrackingNo = 0;
							setBallColor(result.get(0), colorBallNumberMax);
							logTracking("set first ball with background");
							animationForBallTracking(result, colorIndex);
							
							new Handler().postDelayed(new Runnable() {
								
								@Override
								public void run() {
									logTracking("set last ball with color");
									setBallColor(result.get(result.size()-1),colorIndex);
								}
							},  trackingDelayTime*result.size()*2-trackingDelayTime*3);
							
							new Handler().postDelayed(new Runnable() {
								
								@Override
								public void run() {

									// 跑完整段路才判斷消球狀態
									logTracking("check line");
									
									// checkLine reassigns newScore only when it clears a line, so
									// an unchanged string means no line was made and new balls are
									// due.
									String tempScore = newScore;
									checkLine(x, y);
									if(newScore.equals(tempScore)){
										addBall();
									}

									// 恢復 start位置選擇狀態
									startX=startY=-1;
									// The start is reset and startPosition is parked on the
									// destination until the next pick.
									startPosition.setPosition(x, y);
									nextIsSecondPosition=false;
								}
							},  trackingDelayTime*result.size()*2-trackingDelayTime*2);
								
						}else{
							Toast.makeText(ColorBall.this, resources.getString(R.string.wrong_path), Toast.LENGTH_SHORT).show();
						}
						
					}else if(ivColor[x][y]==colorBallNumberMax){
						// 取消 start位置選擇狀態
						startX=startY=-1;
						startPosition.setPosition(x, y);
						nextIsSecondPosition=false;
					}else{
						// start位置選擇狀態
						startX = x;
						startY = y;
						startPosition.setPosition(x, y,ivIndex);
						nextIsSecondPosition=true;
						
						isFicker[x][y]=true;
						ficker[x][y].ficker(ivColor[x][y]);
					}
				}				
			}
		};
		// One listener serves every cell, including the ones not attached for the current size.
		for (byte y = 0; y < NumberOfColumnMax; y++) {
			for (byte x = 0; x < NumberOfColumnMax; x++) {
				ivBall[x][y].setOnClickListener(ivOCL);
			}
		}
		
		// On first launch a fresh board is dealt and the flag is saved; a restored board that
		// still has free cells is painted as saved; a restored board with no free cell goes
		// straight to game over.
		if(isFirstUseThisAPP||freeList.size()!=0){
			if(isFirstUseThisAPP){
				clearColorMap();
				isFirstUseThisAPP=false;
				SharedPreferences.Editor et = spColorMap.edit();
				et.putBoolean("isFirstUseThisAPP", isFirstUseThisAPP);
				et.commit();
			}else{
				setBallStatus();
			}
		}else{
			GameOver();
		}
		
		Log.v("START PROGRAM", "freeList.size()="+freeList.size());
		

	}

	/**
	 * Recomputes the cell size for the current NumberOfColumn, detaches every row, then attaches
	 * NumberOfColumn rows of NumberOfColumn cells. All cells share the one ivParams object, so its
	 * size, weight and margins are set once before the loop.
	 */
	private void drawMaze() {
		
		ivWidth = ScreenRealPixelWidth / (NumberOfColumn + 1);
		ivGap = ivWidth / NumberOfColumn / 2;
		ivParams.weight = ivWidth;
		ivParams.width = ivWidth;
		ivParams.height = ivWidth;
		ivParams.setMargins(ivGap, ivGap, ivGap, ivGap);

		for (byte y = 0; y < NumberOfColumnMax; y++) {
			layoutLine[y].removeAllViews();
		}
		layoutBall.removeAllViews();
		for (byte y = 0; y < NumberOfColumn; y++) {
			layoutBall.addView(layoutLine[y]);
			for (byte x = 0; x < NumberOfColumn; x++) {
				ivBall[x][y].setLayoutParams(ivParams);
				ivBall[x][y].setPadding(ivGap, ivGap, ivGap, ivGap);
				ivBall[x][y].setTag(getPosition(x, y));
				layoutLine[y].addView(ivBall[x][y]);
				isFicker[x][y] = false;
			}
		}
		
		showBallStatus();
		animatorForColorBallAdded();
	}
	
	/**
	 * Repaints every cell from ivColor through setBallColor, which also saves each cell again and
	 * adds or removes it in freeList, then shows the saved next colors and score.
	 */
	private void setBallStatus(){
		

		for (byte y = 0; y < NumberOfColumn; y++) {
			for (byte x = 0; x < NumberOfColumn; x++) {
				setBallColor(x, y, ivColor[x][y]);
			}
		}
		for (byte i=0; i<increaseBallNumber; i++){
			ivNextBall[i].setImageDrawable(colorBallDrawables[nextColor[i]]);
		}
		tvScore.setText(MyCrypt.decrypt(newScore));

	}

	/**
	 * Needs at least increaseBallNumber free cells, otherwise the game ends at once. With
	 * add3Flick the steps run at 350 ms (show colors), 700 (blank), 1050 (place for real), 1400
	 * (check lines) and 1750 (next colors or game over); without it all five are posted with zero
	 * delay and run in posting order.
	 */
	private void addBall() {
		
				
		if(freeList.size()>=increaseBallNumber){
			
			int timeDelay = 0;
			if(add3Flick){
				timeDelay=350;
			}
			int emplyPosition;

			ArrayList<MyPosition> positions = new ArrayList<MyPosition>();
			byte zz;
			for (byte n = 0; n < increaseBallNumber;) {

				boolean same = false;
				// Draw another random index while the chosen cell is already in positions, so the
				// new balls always land on distinct cells.
				do {
					//隨機取freeList中index
					emplyPosition=(int) (Math.random()*freeList.size());
					
					for(zz=0 ;zz<positions.size() ;zz++){
						if(freeList.get(emplyPosition).position==positions.get(zz).position){
							same = true;
							break;
						}else same = false;
					}
					
				} while (same);
				
				// Each new ball takes the preview color in the same slot, so nextColor[n] is
				// placed at the n-th chosen cell.
				positions.add(new MyPosition(freeList.get(emplyPosition).position,nextColor[n]));
				n++;
			
			}
			
			if(add3Flick){
				
				
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						logTracking("add ball for temp with color");
						for (byte k = 0; k < positions.size(); k++) {
							// setBallColorTemp changes only the image, so the flash leaves
							// ivColor, freeList and the saved board untouched.
							setBallColorTemp(positions.get(k));
						}
					}
				}, timeDelay);
				
				
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						
						logTracking("add ball for temp with background");
						for (byte k = 0; k < increaseBallNumber; k++) {
							setBallColorTemp(positions.get(k).x, positions.get(k).y,colorBallNumberMax);
						}
					}
				}, timeDelay*2);
				
				
				
			}
			
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					logTracking("add ball for final");
					for (byte k = 0; k < increaseBallNumber; k++) {
						// The real placement updates ivColor, removes the cells from freeList and
						// saves them.
						setBallColor(positions.get(k));
					}
				}
			}, timeDelay*3);
			
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					logTracking("add ball finish and goto check line");
					for (byte k = 0; k < increaseBallNumber; k++) {
						// 先到的球連線時可能已消去後到的球
						if(!isEmptyPosition(positions.get(k).x, positions.get(k).y))
							checkLine(positions.get(k).x, positions.get(k).y);
					}
				}
			}, timeDelay*4);

			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					logTracking("set next ball");
					// New preview colors are drawn only if line checks left room; otherwise the
					// game ends.
					if(freeList.size()>0)
						setNextBallColor();
					else
						GameOver();
				}
			}, timeDelay*5);
		}else{
			GameOver();
		}
		
	}

	/**
	 * The score is compared with the fifth (lowest) entry of the current size; if higher it
	 * replaces it with a time stamp, the five entries are sorted best first with scores and times
	 * swapped together, and all are saved under keys such as "HighScore2"+"0" = "HighScore20". The
	 * dialog cannot be dismissed except by its reset button, which deals a fresh board through
	 * clearColorMap.
	 */
	protected void GameOver() {
		layoutDrawer.closeDrawer(drawerHere);
		boolean isHighScore = false;
		if (ABigThenB(newScore, HighScore[currentMatrixIndex][numberOfHighScrore - 1])) {

			isHighScore = true;
			HighScore[currentMatrixIndex][numberOfHighScrore - 1] = newScore;
			HighScoreTime[currentMatrixIndex][numberOfHighScrore - 1] = MyCrypt.encrypt(getNowTimeCode());
			// 新分數取代最後一名,再重新排序

			String ss;
			// A selection sort: position i takes the largest of i..4, comparing decrypted integers
			// through ABigThenB.
			for (int i = 0; i < numberOfHighScrore - 1; i++) {
				
				for (int j = i + 1; j < numberOfHighScrore; j++) {
					if (ABigThenB(HighScore[currentMatrixIndex][j], HighScore[currentMatrixIndex][i])) {

						ss = HighScore[currentMatrixIndex][i];
						HighScore[currentMatrixIndex][i] = HighScore[currentMatrixIndex][j];
						HighScore[currentMatrixIndex][j] = ss;
						ss = HighScoreTime[currentMatrixIndex][i];
						HighScoreTime[currentMatrixIndex][i] = HighScoreTime[currentMatrixIndex][j];
						HighScoreTime[currentMatrixIndex][j] = ss;
					}
				}
			}
			SharedPreferences.Editor et = spColorMap.edit();
			for (int i = 0; i < numberOfHighScrore; i++) {
				et.putString("HighScore" + currentMatrixIndex + i,
						HighScore[currentMatrixIndex][i]);
				et.putString("HighScoreTime" + currentMatrixIndex + i,
						HighScoreTime[currentMatrixIndex][i]);
			}
			et.commit();
		}

		AlertDialog.Builder alert = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK);
		alert.setTitle(isHighScore ? resources.getString(R.string.congratulations)
				: resources.getString(R.string.gameOver));
		alert.setMessage((isHighScore ? resources.getString(R.string.highScore) : resources
				.getString(R.string.score)) + " = " + MyCrypt.decrypt(newScore));
		alert.setNegativeButton(R.string.reset,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						clearColorMap();
					}
				});
		alert.setCancelable(false);
		alert.show();
	}

	/**
	 * Lists the five saved scores with times for each of the five sizes, headed by x*2+5 for sizes
	 * 5 to 13.
	 */
	protected void highScoreDialog() {
		StringBuilder scoreLiSt = new StringBuilder();

		for (int x = 0; x < numberOfHighScrore; x++) {

			scoreLiSt.append(new StringBuilder(resources.getString(R.string.MatrixSize))
					.append(x * 2 + 5).append("").append(x * 2 + 5)
					.append("\n").toString());

			for (int i = 0; i < numberOfHighScrore; i++) {
				scoreLiSt.append(new StringBuilder().append(i + 1).append(". ")
						.append(MyCrypt.decrypt(HighScore[x][i])).append(" (").append(MyCrypt.decrypt(HighScoreTime[x][i]))
						.append(")\n").toString());
			}
			scoreLiSt.append("\n");
		}
		// Every block ends with ")\n" plus "\n", so dropping the last two characters removes the
		// blank line after the final block.
		scoreLiSt.delete(scoreLiSt.length() - 2, scoreLiSt.length());

		AlertDialog.Builder alert = new AlertDialog.Builder(this ,AlertDialog.THEME_HOLO_DARK);

		alert.setTitle(R.string.scoreList);
		alert.setMessage(scoreLiSt.toString());

		alert.setNegativeButton(R.string.comfirm, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

			}
		});
		alert.setCancelable(false);
		alert.show();

	}

	protected boolean isEmptyPosition(int index) {
		return ivColor[getCoordinateX(index)][getCoordinateY(index)] == colorBallNumberMax;
	}

	protected boolean isEmptyPosition(byte x, byte y) {
		return ivColor[x][y] == colorBallNumberMax;
	}

	/**
	 * Blanks every cell, rebuilds freeList as all positions 0..mapArea-1, drops the color count to
	 * 5, deals initialBall balls (which also resets newScore to zero) and draws new preview
	 * colors; the score and color count are saved only after the deal, because initBall can
	 * already score a line.
	 */
	private void clearColorMap() {

		for (byte y = 0; y < NumberOfColumn; y++) {
			for (byte x = 0; x < NumberOfColumn; x++) {
				setBallColor(x, y, colorBallNumberMax);//空背景
			}
		}
		if (!freeList.isEmpty()) {
			freeList.clear();
		}
		for (int i = 0; i < mapArea; i++) {
			freeList.add(new MyInt(i));
		}

		colorBallNumber=5;
		
		initBall();
		setNextBallColor();

		tvScore.setText(MyCrypt.decrypt(newScore));

		SharedPreferences.Editor et = spColorMap.edit();
		et.putString("newScore"+currentMatrixIndex, newScore);
		et.putInt("colorBallNumber"+currentMatrixIndex, colorBallNumber);
		et.commit();
		showBallStatus();
	}

	/**
	 * Each pick comes from freeList, which setBallColor shrinks as it goes, so no cell is chosen
	 * twice; checkLine after each ball clears any line the random deal makes and scores it.
	 */
	private void initBall() {

		int index;
		newScore = MyCrypt.encrypt("0");
		for (int i = 0; i < initialBall; i++) {

			index = (int) (Math.random() * freeList.size());
			int position = freeList.get(index).position;

			byte x = freeList.get(index).x;
			byte y = freeList.get(index).y;

			// Math.random()*colorBallNumber truncated to a byte gives an index from 0 to
			// colorBallNumber-1.
			byte colorIndex = (byte) (Math.random() * colorBallNumber);
			setBallColor(x, y, position, colorIndex);
			checkLine(x, y);// 消除初始佈球時已成連線的同色小球
		}
	}

	/**
	 * Draws each preview color from the colors in play, saves it under currentMatrixIndex+i and
	 * shows it in the top bar.
	 */
	private void setNextBallColor() {

		for (byte i = 0; i < increaseBallNumber; i++) {

			nextColor[i] = (byte) (Math.random()*colorBallNumber);
			saveColorNext(i, nextColor[i]);
			ivNextBall[i].setImageDrawable(colorBallDrawables[nextColor[i]]);
		}
	}

	/**
	 * Every status slot is blanked first, so dropping from nine colors to five leaves four empty
	 * icons instead of stale ones.
	 */
	private void showBallStatus(){
		byte i;
		for (i=0;i<colorBallNumberMax;i++){
			ivStatus[i].setImageDrawable(colorBallDrawables[colorBallNumberMax]);
		}
		for (i=0;i<colorBallNumber;i++){
			ivStatus[i].setImageDrawable(colorBallDrawables[i]);
		}
	}
	protected void setBallColor(MyPosition myPosition){
		setBallColor(myPosition.x, myPosition.y, myPosition.position,myPosition.color);
	}
	protected void setBallColor(MyPosition myPosition,byte colorIndex){
		setBallColor(myPosition.getX(), myPosition.getY(), myPosition.getPosition(),colorIndex);
	}
	protected void setBallColor(int index,byte colorIndex){
		setBallColor(getCoordinate(index)[0], getCoordinate(index)[1], index,colorIndex);
	}
	protected void setBallColor(byte x, byte y, byte colorIndex){
		setBallColor(x,y,getPosition(x, y),colorIndex);
	}
	/**
	 * All setBallColor overloads end here. Painting a ball removes its cell from freeList (the
	 * first match only); painting the empty index adds the cell only if it is not already listed,
	 * so freeList holds no duplicate. Each call commits one SharedPreferences write.
	 */
	protected void setBallColor(byte x, byte y,int index, byte colorIndex) {
		
		// 更新畫面、顏色索引、儲存資料及空位清單
		
		ivBall[x][y].setImageDrawable(colorBallDrawables[colorIndex]);
		ivColor[x][y] = colorIndex;
		saveColorMap(x, y, colorIndex);
		
		if(colorIndex!=colorBallNumberMax){
			
			for (int k = 0; k < freeList.size(); k++) {
				if(freeList.get(k).position==index){
					freeList.remove(k);
					break;
				}
			}
		}else{
			if(!isFreeBall(index))freeList.add(new MyInt(index));
		}
	}

	/**
	 * Linear scan of freeList, so cost grows with the number of empty cells.
	 */
	protected boolean isFreeBall(int position){
		for(int i=0;i<freeList.size();i++){
			if(freeList.get(i).position == position){
				return true;
			}
		}
		return false;
	}
	
	protected void setBallColorTemp(MyPosition mPosition){
		setBallColorTemp(mPosition.x, mPosition.y, mPosition.color);
	}

	/**
	 * Changes only the shown image, for flashes and previews that must not touch game state.
	 */
	protected void setBallColorTemp(byte x, byte y, byte colorIndex) {

		ivBall[x][y].setImageDrawable(colorBallDrawables[colorIndex]);
	}

	/**
	 * Row-major: on a 9x9 board x = 4, y = 2 gives 9*2+4 = 22; getCoordinate, getCoordinateX and
	 * getCoordinateY invert it with % and /.
	 */
	private int getPosition(byte x, byte y) {
		return (NumberOfColumn * y + x);
	}

	private byte[] getCoordinate(int position) {
		byte[] output = {
				(byte) (position % NumberOfColumn),
				(byte) (position / NumberOfColumn)
		};
		return output;
	}

	private byte getCoordinateX(int position) {
		return (byte) (position % NumberOfColumn);
	}

	private byte getCoordinateY(int position) {
		return (byte) (position / NumberOfColumn);
	}

	/**
	 * Loads board size, derived sizes, all five high score tables, the current board, preview
	 * colors and score from the "ColorMap" preferences, and rebuilds freeList from the loaded
	 * cells. Must run before anything reads ivColor, freeList or newScore.
	 */
	private void readColorAndSetup() {
		
		isFirstTimeForMatrix = spColorMap.getBoolean("isFirstTimeForMatrix", true);
		
		NumberOfColumn = (byte) spColorMap.getInt("NumberOfColumn", 9);
		mapArea = NumberOfColumn * NumberOfColumn;
		linkRequest = (byte) (NumberOfColumn / 2 + 1);
		// initialBall and linkRequest follow the size, for example 7 columns give linkRequest 4
		// and initialBall 8.
		initialBall = (byte) (linkRequest * 2);
		
		currentMatrixIndex = (byte) ((NumberOfColumn-5)/2);
		// 存放5x5~13x13資料,此索引對應至資料位置為(NumberOfColumn-5)/2;

		for (byte x = 0; x < 5; x++) {
			for (byte i = 0; i < numberOfHighScrore; i++) {
				HighScore[x][i] = spColorMap.getString("HighScore" + x + i,
						MyCrypt.encrypt("0"));
				HighScoreTime[x][i] = spColorMap.getString("HighScoreTime" + x + i,
						MyCrypt.encrypt(" "));
			}
		}
		freeList.clear();


		
		byte i;
		
		// While isFirstTimeForMatrix is set, cells are read from keys x+""+y (for example "34")
		// and preview colors from i+"", written back under the same keys, and the flag is cleared;
		// later launches read keys prefixed by the size index, such as "23,4" for x = 3, y = 4 on
		// a 9x9 board.
		if(isFirstTimeForMatrix){
			
			SharedPreferences.Editor et = spColorMap.edit();
			
			for (byte y = 0; y < NumberOfColumn; y++) {
				for (byte x = 0; x < NumberOfColumn; x++) {
					ivColor[x][y] = (byte) spColorMap.getInt(x + "" + y, colorBallNumberMax);
					// colorBallNumberMax代表無預存結果
					et.putInt(x + "" + y, ivColor[x][y]);
					
					if(ivColor[x][y]==colorBallNumberMax)freeList.add(new MyInt(x, y));
				}
			}
			for (i=0;i<increaseBallNumber;i++){
				// colorBallNumber is still -1 here on the first launch, so Math.random()*-1
				// truncates to 0 and the default preview color is index 0.
				nextColor[i] = (byte) spColorMap.getInt(i+"" , (byte) (Math.random()*colorBallNumber));
				et.putInt(i+"", nextColor[i]);
			}
			
			isFirstTimeForMatrix=false;
			et.putBoolean("isFirstTimeForMatrix",isFirstTimeForMatrix);
			et.commit();
		}else{
			
			for (byte y = 0; y < NumberOfColumn; y++) {
				for (byte x = 0; x < NumberOfColumn; x++) {
					ivColor[x][y] = (byte) spColorMap.getInt(currentMatrixIndex+ "" + x +","+y, colorBallNumberMax);
					// colorBallNumberMax代表無預存結果
					
					if(ivColor[x][y]==colorBallNumberMax)freeList.add(new MyInt(x, y));
				}
			}
			for (i=0;i<increaseBallNumber;i++){
				nextColor[i] = (byte) spColorMap.getInt(currentMatrixIndex+""+i , (byte) (Math.random()*colorBallNumber));
			}
		}
		
		// When the best 9x9 entry decrypts to "0", row 2 is filled from the int scores and plain
		// times under "highScore"+i and "highScoreTime"+i, encrypted, and saved under the new
		// keys.
		if (MyCrypt.decrypt(HighScore[2][0]).equals("0")) {
			
			SharedPreferences.Editor et = spColorMap.edit();
			for (i = 0; i < numberOfHighScrore; i++) {
				highScore[i] = spColorMap.getInt("highScore" + i, 0);
				highScoreTime[i] = spColorMap.getString("highScoreTime" + i, " ");
				HighScore[2][i] = MyCrypt.encrypt(Integer.toString(highScore[i]));
				HighScoreTime[2][i] = MyCrypt.encrypt(highScoreTime[i]);

				et.putString("HighScore2" + i, HighScore[2][i]);
				et.putString("HighScoreTime2" + i, HighScoreTime[2][i]);
			}
			et.commit();
		}
		// With no saved score for this size, the int key "score" is taken as the starting score, 0
		// if it is absent too.
		newScore = spColorMap.getString("newScore" + currentMatrixIndex,
				MyCrypt.encrypt(Integer.toString(spColorMap.getInt("score", 0))));// 預設為score,若有分數則接手
		// The color count follows the loaded score, so a restored board keeps as many colors as
		// its score earned.
		getColorBallNumber();
		
		isFirstUseThisAPP = spColorMap.getBoolean("isFirstUseThisAPP", true);

	}

	/**
	 * Key is size index, x, comma, y, so boards of different sizes never share cell keys.
	 */
	private void saveColorMap(byte x, byte y, byte colorIndex) {
		SharedPreferences.Editor et = spColorMap.edit();
		et.putInt(currentMatrixIndex+""+x+","+y, colorIndex);
		et.commit();
	}
	private void saveColorNext(byte i, byte colorIndex) {
		SharedPreferences.Editor et = spColorMap.edit();
		et.putInt(currentMatrixIndex+""+i, colorIndex);
		et.commit();
	}
	
	/**
	 * Shows a spinner of the five sizes; position p maps to 2p+5 columns. Confirming a different
	 * size saves it, recomputes the derived values, loads that size's saved board, preview colors
	 * and score, and rebuilds freeList. drawMaze then attaches the right cells, and a score of
	 * zero deals a fresh board while any other score repaints the saved one.
	 */
	protected void MatrixSetting() {

		AlertDialog.Builder alert = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK);
		alert.setTitle(R.string.matrix);
		alert.setMessage(R.string.reserveMessage);
		
		LinearLayout matrixLayout = new LinearLayout(this);
		alert.setView(matrixLayout);
		matrixLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		TextView tvMatrix = new TextView(this);
		tvMatrix.setPadding(8, 0, 0, 0);
		tvMatrix.setText(R.string.MatrixSize);
		tvMatrix.setTextColor(Color.CYAN);
		tvMatrix.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyTextSize_1);
		matrixLayout.addView(tvMatrix);

		Spinner spMatrix = new Spinner(this);
		
		
		
		String[] spItems = {"","","","",""};
		ArrayAdapter<String> spAA = new MySpinnerAdapter(
				this, spItems , Color.CYAN ,Color.BLACK ,Color.CYAN ,Color.BLACK, MyTextSize_1 ,MyTextSize_1);
		
		spMatrix.setAdapter(spAA);
		
		// Preselects the entry of the current size, for example 9 columns gives position 2.
		spMatrix.setSelection((NumberOfColumn-5)/2);
		matrixLayout.addView(spMatrix);
		spMatrix.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				myMatrixSelection=(byte) (position*2+5);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		

		
		alert.setPositiveButton(R.string.comfirm, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
												
						// Choosing the size already in use changes nothing.
						if(NumberOfColumn != myMatrixSelection){
							NumberOfColumn = myMatrixSelection;
							
							layoutDrawer.closeDrawer(drawerHere);

							SharedPreferences.Editor et = spColorMap .edit();
							et.putInt("NumberOfColumn", NumberOfColumn);
							et.commit();
							
							mapArea = NumberOfColumn * NumberOfColumn;
							linkRequest = (byte) (NumberOfColumn / 2 + 1);
							initialBall = (byte) (linkRequest * 2);

							currentMatrixIndex = (byte) ((NumberOfColumn-5)/2);
							// 存放5x5~13x13資料,此索引對應至資料位置為(NumberOfColumn-5)/2;
							
							freeList.clear();
							for (byte y = 0; y < NumberOfColumn; y++) {
								for (byte x = 0; x < NumberOfColumn; x++) {
									ivColor[x][y] = (byte) spColorMap.getInt(currentMatrixIndex+ "" + x +","+y, colorBallNumberMax);
									// colorBallNumberMax代表無預存結果
									
									if(ivColor[x][y]==colorBallNumberMax)freeList.add(new MyInt(x, y));
								}
								
							}
							byte i;
							for (i=0;i<increaseBallNumber;i++){
								nextColor[i] = (byte) spColorMap.getInt(currentMatrixIndex+""+i , (byte) (Math.random()*colorBallNumber));
							}
							// An unsaved score for this size counts as zero, which leads to
							// clearColorMap below.
							newScore = spColorMap.getString("newScore" + currentMatrixIndex,
									MyCrypt.encrypt("0"));
							getColorBallNumber();
							
							showBallStatus();
							drawMaze();
							if(MyCrypt.decrypt(newScore).equals("0")){
								clearColorMap();
								
							}else{
								setBallStatus();
							}	
						}
					}
				});
		alert.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

			}
		});
		alert.setCancelable(false);
		alert.show();
	}

	/**
	 * Builds the information text from string resources and the package version name, then offers
	 * close, rating and web page buttons that each open a link with ACTION_VIEW.
	 */
	protected void infoDialog() {
		
	        
		StringBuilder info = new StringBuilder("");
		// The whole text is one expression evaluated before append, so if getPackageInfo throws,
		// nothing is appended and the dialog shows an empty message.
		try {
			info.append( 
					"5"
					+ resources.getString(R.string.colorCount)
					+ "" 
					+ resources.getString(R.string.colorCount)
					+ ""
					+ resources.getString(R.string.colorCount)
					+ ""
					+ resources.getString(R.string.colorCount)
					+ ""
					+ resources.getString(R.string.colorCount)
					+ "" 
					+ resources.getString(R.string.scoreCount)
					+ "\n\n"
					+ resources.getString(R.string.linkCount)
					+ "\n\n" 
					+ resources.getString(R.string.informationContent) 
					+ "\n\n"
					+ resources.getString(R.string.version)
					+ getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (Exception e) {
		}
			

		AlertDialog.Builder alert = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK);

		alert.setTitle(R.string.information);
		alert.setMessage(info.toString());
		alert.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

			}
		});
		alert.setNeutralButton(R.string.rating, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.rf.colorball"));
						startActivity(intent);
					}
				});
		alert.setPositiveButton(R.string.webPage, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("https://community.example/"));
						startActivity(intent);
					}
				});

		alert.setCancelable(false);
		alert.show();
	}

	/**
	 * Builds "year-MM-dd HH:mm" for high score entries. Calendar.MONTH starts at 0, so the zero
	 * pad is tested on the raw month (< 9) before adding 1. HOUR runs 0..11 and 12 is added in the
	 * afternoon, so 3 PM gives 15.
	 */
	protected String getNowTimeCode() {

		Calendar calendar = Calendar.getInstance();
		int nowYear = calendar.get(Calendar.YEAR);
		int nowMonth = calendar.get(Calendar.MONTH);
		int nowDate = calendar.get(Calendar.DATE);
		int nowHour = calendar.get(Calendar.HOUR);
		int nowMinute = calendar.get(Calendar.MINUTE);
		int nowSecond = calendar.get(Calendar.SECOND);
		int nowAPM = calendar.get(Calendar.AM_PM);
		int nowDay_Of_Week = calendar.get(Calendar.DAY_OF_WEEK);

		StringBuilder result = new StringBuilder("");

		result.append(Integer.toString(nowYear) + "-");
		if (nowMonth < 9)
			result.append("0");
		result.append(Integer.toString(nowMonth + 1) + "-");
		if (nowDate < 10)
			result.append("0");
		result.append(Integer.toString(nowDate) + " ");
		if (nowAPM == 1)
			nowHour = nowHour + 12;
		if (nowHour < 10)
			result.append("0");
		result.append(Integer.toString(nowHour) + ":");
		if (nowMinute < 10)
			result.append("0");
		result.append(Integer.toString(nowMinute));

		return result.toString();

	}

	// 檢查 (lastX, lastY) 在水平、垂直及兩條斜線上的同色連線,達到linkRequest則消球並計分
	protected void checkLine(byte lastX, byte lastY) {

		ArrayList<MyInt> theAllSameIndex = new ArrayList<MyInt>();
		ArrayList<MyInt> SameIndextempStorage = new ArrayList<MyInt>();
		int sameAll = 0;
		byte tx = lastX;
		byte same = 1;
		SameIndextempStorage.clear();
		while (tx > 0) {
			tx--;
			if (ivColor[lastX][lastY] != ivColor[tx][lastY])
				break;
			++same;
			SameIndextempStorage.add(new MyInt(getPosition(tx, lastY)));
		}
		tx = lastX;
		while (tx < NumberOfColumn - 1) {
			tx++;
			if (ivColor[lastX][lastY] != ivColor[tx][lastY])
				break;
			++same;
			SameIndextempStorage.add(new MyInt(getPosition(tx, lastY)));
		}
		if (same >= linkRequest) {
			sameAll += same;
			for (int i = 0; i < SameIndextempStorage.size(); i++) {
				theAllSameIndex.add(SameIndextempStorage.get(i));
			}
		}

		byte ty = lastY;
		same = 1;
		SameIndextempStorage.clear();
		while (ty > 0) {
			ty--;
			if (ivColor[lastX][lastY] != ivColor[lastX][ty])
				break;
			++same;
			SameIndextempStorage.add(new MyInt(getPosition(lastX, ty)));
		}
		ty = lastY;
		while (ty < NumberOfColumn - 1) {
			ty++;
			if (ivColor[lastX][lastY] != ivColor[lastX][ty])
				break;
			++same;
			SameIndextempStorage.add(new MyInt(getPosition(lastX, ty)));
		}
		if (same >= linkRequest) {
			sameAll += same;
			for (int i = 0; i < SameIndextempStorage.size(); i++) {
				theAllSameIndex.add(SameIndextempStorage.get(i));
			}
		}

		tx = lastX;
		ty = lastY;
		same = 1;
		SameIndextempStorage.clear();
		while (tx > 0 && ty > 0) {
			tx--;
			ty--;
			if (ivColor[lastX][lastY] != ivColor[tx][ty])
				break;
			++same;
			SameIndextempStorage.add(new MyInt(getPosition(tx, ty)));
		}
		tx = lastX;
		ty = lastY;
		while (tx < NumberOfColumn - 1 && ty < NumberOfColumn - 1) {
			tx++;
			ty++;
			if (ivColor[lastX][lastY] != ivColor[tx][ty])
				break;
			++same;
			SameIndextempStorage.add(new MyInt(getPosition(tx, ty)));
		}
		if (same >= linkRequest) {
			sameAll += same;
			for (int i = 0; i < SameIndextempStorage.size(); i++) {
				theAllSameIndex.add(SameIndextempStorage.get(i));
			}
		}

		tx = lastX;
		ty = lastY;
		same = 1;
		SameIndextempStorage.clear();
		while (tx > 0 && ty < NumberOfColumn - 1) {
			tx--;
			ty++;
			if (ivColor[lastX][lastY] != ivColor[tx][ty])
				break;
			++same;
			SameIndextempStorage.add(new MyInt(getPosition(tx, ty)));
		}
		tx = lastX;
		ty = lastY;
		while (tx < NumberOfColumn - 1 && ty > 0) {
			tx++;
			ty--;
			if (ivColor[lastX][lastY] != ivColor[tx][ty])
				break;
			++same;
			SameIndextempStorage.add(new MyInt(getPosition(tx, ty)));
		}
		if (same >= linkRequest) {
			sameAll += same;
			for (int i = 0; i < SameIndextempStorage.size(); i++) {
				theAllSameIndex.add(SameIndextempStorage.get(i));
			}
		}

		// Points are sameAll*10*(1+0.2*(sameAll-linkRequest)) with linkRequest 5: a run of 5 gives
		// 50, a run of 6 gives 6*10*1.2 = 72, and two crossing runs of 5 give sameAll 10 and
		// 10*10*2.0 = 200.
		if (sameAll >= linkRequest) {
			int point = (int) (sameAll * 10 * (1 + 0.2 * (sameAll - linkRequest)));
			Toast.makeText(this, "+ "+point, Toast.LENGTH_SHORT).show();
			// The center cell is added once, after the neighbors, so it is blanked exactly once.
			theAllSameIndex.add(new MyInt(lastX, lastY));// 加入中心點

			for (int i = 0; i < theAllSameIndex.size(); i++) {
				byte[] coo = getCoordinate(theAllSameIndex.get(i).position);
				setBallColor(coo[0], coo[1], colorBallNumberMax);
			}
			// plusScore runs after the cells are blanked and may raise the color count; the new
			// score is saved right away.
			plusScore(point);
			tvScore.setText(MyCrypt.decrypt(newScore));

			SharedPreferences.Editor et = spColorMap.edit();
			et.putString("newScore" + currentMatrixIndex, newScore);		
			et.commit();
			
			// A board with every cell free earns a 500 point bonus; closing the dialog adds it,
			// saves the score and deals initialBall new balls, each checked for lines like the
			// opening deal.
			if(freeList.size()>=mapArea){
				AlertDialog.Builder alert = new AlertDialog.Builder(this , AlertDialog.THEME_HOLO_DARK);
				alert.setTitle(resources.getString(R.string.congratulations));
				alert.setMessage("Clear Ball\nExtra score : "+500);
				alert.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						plusScore(500);
						tvScore.setText(MyCrypt.decrypt(newScore));

						SharedPreferences.Editor et = spColorMap.edit();
						et.putString("newScore" + currentMatrixIndex, newScore);		
						et.commit();
						
						int index;
						for (int i = 0; i < initialBall; i++) {
							
							index = (int) (Math.random() * freeList.size());
							int position = freeList.get(index).position;
							
							byte x = freeList.get(index).x;
							byte y = freeList.get(index).y;
							
							byte colorIndex = (byte) (Math.random() * colorBallNumber);
							setBallColor(x, y, position, colorIndex);
							checkLine(x, y);// 消除重新佈球時已成連線的同色小球
						}
					}
				});
				alert.setCancelable(false);
				alert.show();
			}
		}
	}
	
	/**
	 * Thresholds on the decrypted score: under 500 gives 5 colors, under 1500 gives 6, under 4500
	 * gives 7, under 9000 gives 8, and anything higher gives 9.
	 */
	private void getColorBallNumber(){
		int score = Integer.parseInt(MyCrypt.decrypt(newScore));
		
		if(score<500)colorBallNumber=5;
		else if(score<1500)colorBallNumber=6;
		else if(score<4500)colorBallNumber=7;
		else if(score<9000)colorBallNumber=8;
		else colorBallNumber=9;
		
	}
	
	/**
	 * Adds howMuch to the decrypted score and encrypts it back. When a nonzero gain changes the
	 * color count, the new count is saved, the new-color animation plays, the status bar is
	 * refreshed and a toast shows the count.
	 */
	protected void plusScore(int howMuch){
		
		int score = Integer.parseInt(MyCrypt.decrypt(newScore))+howMuch;
		newScore = MyCrypt.encrypt(Integer.toString(score));
		byte oldNumber=colorBallNumber;
		
		getColorBallNumber();
		if(howMuch!=0&&oldNumber!=colorBallNumber){
			SharedPreferences.Editor editor = spColorMap.edit();
			editor.putInt("colorBallNumber"+currentMatrixIndex, colorBallNumber);
			editor.commit();
			
			animatorForColorBallAdded();
			showBallStatus();
			Toast.makeText(this, new StringBuilder(resources.getString(R.string.colorCount)).append(colorBallNumber),
									Toast.LENGTH_LONG).show();
			
		}
		
	}

	/**
	 * Compares the decrypted integer values, not the encrypted strings.
	 */
	protected boolean ABigThenB(String a, String b) {
		return Integer.parseInt(MyCrypt.decrypt(a)) > Integer.parseInt(MyCrypt.decrypt(b));
	}

	/**
	 * Fills MyColor.colors from the "colors" preferences: an int under "colors"+i wins, otherwise
	 * an RGB is built with MyColor's default component tables. The speed setting maps 0..3 to 225,
	 * 150, 75 and 0 ms, and "add3" 0 turns add3Flick on and 1 turns it off; any other stored value
	 * leaves the current setting as it is.
	 */
	protected void readMyColor() {

		SharedPreferences spColor = getSharedPreferences("colors", MODE_PRIVATE);
		for (byte i = 0; i < colorBallNumberMax + 1; i++) {

			MyColor.colors[i] = spColor.getInt("colors" + i, Color.rgb(
					spColor.getInt(i + "", MyColor.dfR1[i]),
					spColor.getInt(i + "", MyColor.dfG1[i]),
					spColor.getInt(i + "", MyColor.dfB1[i])));

		}
		
		switch(spColor.getInt("speedFlick", 1)){
		case 0:
			trackingDelayTime=225;
			break;
		case 1:
			trackingDelayTime=150;
			break;
		case 2:
			trackingDelayTime=75;
			break;
		case 3:
			trackingDelayTime=0;
			break;
		}
		
		
		switch(spColor.getInt("add3", 0)){
		case 0:
			add3Flick=true;
			break;
		case 1:
			add3Flick=false;
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 100 is the one the drawer's preference item uses to start MyColor; on
		// return the cell and preview backgrounds take the new background color from
		// MyColor.colors[9].
		switch (requestCode) {
		case 100:
			
			byte y, x;
			
			ballBackgroundColor = MyColor.colors[colorBallNumberMax];
			for (int i = 0; i < ivNextBall.length; i++) {
				ivNextBall[i].setBackgroundColor(ballBackgroundColor);
			}
			for (y = 0; y < NumberOfColumn; y++)
				for (x = 0; x < NumberOfColumn; x++) {
					ivBall[x][y].setBackgroundColor(ballBackgroundColor);
				}
			
			break;
		}
	}
	

	
	/**
	 * Plays the new-color animation for the highest color in play, RELEASE = colorBallNumber-1. An
	 * overlay ball the width of the screen fades in over 1 s after 300 ms, then after 1300 ms
	 * shrinks to nothing over 2 s while its left margin grows to MAX_DISTANCE. On a 1080 px screen
	 * with 6 colors, interval is 60 and MAX_DISTANCE is 5*2*60+6+60 = 666 px.
	 */
	private void animatorForColorBallAdded(){
		final byte RELEASE = (byte) (colorBallNumber-1);
		final int interval = ScreenRealPixelWidth / 18;
		final int MAX_DISTANCE=RELEASE*2*interval+6+interval;
		final Drawable ballAnimation = MyMethod.copyDrawable(resources, R.drawable.circle_100);

		final int timeSpace = 300, timeAction = 2000;
		final SharedPreferences spColor = getSharedPreferences("colors", MODE_PRIVATE);
		int rr = spColor.getInt(RELEASE+"", MyColor.dfR1[RELEASE]);
		int gg = spColor.getInt(RELEASE + "", MyColor.dfG1[RELEASE]);
		int bb = spColor.getInt(RELEASE + "", MyColor.dfB1[RELEASE]);
		// Alpha 0 makes the ball start transparent, unless a saved "colors"+RELEASE value replaces
		// this default.
		final int rgb = Color.argb(0, rr, gg, bb);
		int initialColor = spColor.getInt("colors" + RELEASE, rgb);
		ballAnimation.setColorFilter(initialColor, PorterDuff.Mode.MULTIPLY);
		final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ScreenRealPixelWidth, ScreenRealPixelWidth);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.setMargins(0, 0, 0, interval);
		final ImageView iView = new ImageView(this);
		iView.setLayoutParams(params);
		iView.setImageDrawable(ballAnimation);
		relativeLayout.addView(iView);

		ValueAnimator valueAnimator = ValueAnimator.ofInt(ScreenRealPixelWidth, 0);
		valueAnimator.setDuration(timeAction);
		valueAnimator.setStartDelay(1300);
		valueAnimator.setRepeatCount(0);
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// 縮小動畫球
				int currentValue = (Integer) animation.getAnimatedValue();
				params.width = currentValue;
				params.height = currentValue;

				iView.requestLayout();
			}

		});
		valueAnimator.start();
		
		
		ValueAnimator valueAnimator3 = ValueAnimator.ofInt(0, 255);
		valueAnimator3.setDuration(1000);
		valueAnimator3.setStartDelay(timeSpace);
		valueAnimator3.setRepeatCount(0);
		valueAnimator3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// 淡入動畫球顏色
				int currentValue = (Integer) animation.getAnimatedValue();
				// A saved color under "colors"+RELEASE wins over the fading default, so the alpha
				// ramp takes effect only when that key is absent.
				final int get_current_colors = spColor.getInt("colors" + RELEASE, Color.argb(currentValue, rr, gg, bb));
				ballAnimation.setColorFilter(get_current_colors, PorterDuff.Mode.MULTIPLY);
				iView.requestLayout();
			}

		});
		valueAnimator3.start();
		
		ValueAnimator valueAnimator4 = ValueAnimator.ofInt(0, MAX_DISTANCE);
		valueAnimator4.setDuration(timeAction);
		valueAnimator4.setStartDelay(1300);
		valueAnimator4.setRepeatCount(0);
		valueAnimator4.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// 將動畫球移向新增顏色的狀態欄位置
				int currentValue = (Integer) animation.getAnimatedValue();
				params.setMargins(currentValue, 0, 0, interval);
				iView.requestLayout();
			}

		});
		valueAnimator4.start();
	}
	
	/**
	 * One shared drawable, tinted with the moving ball's color, is shown on each middle cell of
	 * the path at trackingDelayTime*i and replaced by the empty image one step later. The first
	 * and last cells are skipped here, because the click handler blanks the start and paints the
	 * destination itself.
	 */
	private void animationForBallTracking(final List<MyPosition> path, final byte colorIndex){
		
		final Drawable ballAnimation = resources.getDrawable(R.drawable.circle_100_animation);
		final SharedPreferences spColor = getSharedPreferences("colors", MODE_PRIVATE);
		// Tint components default to MyColor's tables for this color, and a saved
		// "colors"+colorIndex value replaces the whole RGB.
		int rr = spColor.getInt(colorIndex+"", MyColor.dfR1[colorIndex]);
		int gg = spColor.getInt(colorIndex + "", MyColor.dfG1[colorIndex]);
		int bb = spColor.getInt(colorIndex + "", MyColor.dfB1[colorIndex]);
		int initialColor = spColor.getInt("colors" + colorIndex, Color.rgb(rr, gg, bb));
		ballAnimation.setColorFilter(initialColor, PorterDuff.Mode.MULTIPLY);
		
		for(int i=1;i<path.size()-1;i++){
			
			
			final int p = i;
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					
					logTracking("tracking ball with color");
					ivBall[path.get(p).x][path.get(p).y].setImageDrawable(ballAnimation);
					
				}
				
			}, trackingDelayTime*i);
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					logTracking("tracking ball with background");
					ivBall[path.get(p).x][path.get(p).y].setImageDrawable(colorBallDrawables[colorBallNumberMax]);
				}
				
			},trackingDelayTime*i+trackingDelayTime);
			
		}

	}
	
	
	private void logTracking(String strRemainder){
	}
	
	/**
	 * Drawer menu with six fixed rows; row index doubles as the view tag that listViewOCL switches
	 * on, so the order of items, drawables and cases must match.
	 */
	public class MyListViewAdapter extends BaseAdapter {

		private LayoutInflater layoutInflater;
		private String[] items;
		private int textSize;
		private Drawable[] drawables;
		private LinearLayout.LayoutParams listViewParams;
		
		public class ViewHolder {
			TextView textView;
		    ImageView imageView;
		}
		
		public MyListViewAdapter(Context context){
			layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			items = new String[] {
					resources.getString(R.string.reset),
					resources.getString(R.string.highScore),
					resources.getString(R.string.preference),
					resources.getString(R.string.matrix),
					resources.getString(R.string.information),
					resources.getString(R.string.exit)
			};
			// Text and icon sizes come from MyMethod.getMySize with the Activity as context.
			textSize = MyMethod.getMySize(ColorBall.this, 16);
			drawables = new Drawable[items.length];
			drawables[0] = resources.getDrawable(R.drawable.icon_new);
			drawables[0].setColorFilter(Color.CYAN, PorterDuff.Mode.MULTIPLY);
			drawables[1] = resources.getDrawable(R.drawable.icon_high_score);
			drawables[1].setColorFilter(Color.YELLOW, PorterDuff.Mode.MULTIPLY);
			drawables[2] = resources.getDrawable(R.drawable.icon_color);
			drawables[3] = resources.getDrawable(R.drawable.icon_matrix);
			drawables[3].setColorFilter(Color.GREEN, PorterDuff.Mode.MULTIPLY);
			drawables[4] = resources.getDrawable(R.drawable.icon_information);
			drawables[4].setColorFilter(Color.MAGENTA, PorterDuff.Mode.MULTIPLY);
			drawables[5] = resources.getDrawable(R.drawable.icon_exit);
			drawables[5].setColorFilter(Color.rgb(255, 127, 0), PorterDuff.Mode.MULTIPLY);
			int iconWidth = MyMethod.getMySize(ColorBall.this, 10);
	        listViewParams = new LinearLayout.LayoutParams(iconWidth,iconWidth);
	        listViewParams.gravity = Gravity.CENTER;
			
		}
		
		@Override
		public int getCount() {
			return items.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;

			// Row views are recycled through the ViewHolder tag; tags and listeners are reset on
			// every call because a recycled view may have shown another row.
			if (convertView == null) {

				convertView = layoutInflater.inflate(R.layout.item,null);
				holder = new ViewHolder();
				holder.imageView = (ImageView)convertView.findViewById(R.id.imageView_item);
				holder.imageView.setLayoutParams(listViewParams);
				holder.textView = (TextView)convertView.findViewById(R.id.textView_item);
				holder.textView.setTextColor(Color.LTGRAY);
				holder.textView.setBackgroundColor(Color.rgb(40, 60, 50));
				holder.textView.setPadding(10, 10, 10, 10);
				holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			
			holder.imageView.setImageDrawable(drawables[position]);
			holder.imageView.setTag(position);
			holder.textView.setTag(position);
			holder.textView.setText(items[position]);
			holder.textView.setOnClickListener(listViewOCL);
			holder.imageView.setOnClickListener(listViewOCL);
			return convertView;
		}
		
		@SuppressLint("NewApi")
		private OnClickListener listViewOCL = new OnClickListener() {

			// The drawer closes first, then the tag picks the action: new game (through GameOver
			// after confirmation), scores, colors, size, information or exit.
			public void onClick(View v) {
				layoutDrawer.closeDrawer(drawerHere);
				int tag = Integer.parseInt(v.getTag().toString());
				switch(tag){
				case 0://new game
					AlertDialog.Builder alert = new AlertDialog.Builder(ColorBall.this, AlertDialog.THEME_HOLO_DARK);
					alert.setMessage(new StringBuilder(resources.getString(R.string.score)).append(" = ")
							.append(MyCrypt.decrypt(newScore)).append("\n")
							.append(resources.getString(R.string.resetMessage)).toString());
					alert.setPositiveButton(R.string.comfirm,
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog, int which) {
									// GameOver records a qualifying score before its dialog offers
									// the reset.
									GameOver();
								}
							});
					alert.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
					alert.setCancelable(false);
					alert.show();
					break;
				case 1://high score
					highScoreDialog();
					break;
				case 2://preference
					// A pending start selection is cancelled and its cell redrawn before leaving
					// for the color screen.
					if(nextIsSecondPosition){
						isFicker[startX][startY]=false;
						nextIsSecondPosition=false;
						ivBall[startX][startY].setImageDrawable(colorBallDrawables[ivColor[startX][startY]]);
					}
					Intent intent = new Intent(ColorBall.this,MyColor.class);
					Bundle bundle = new Bundle();
					bundle.putByte("NumberOfColumn", NumberOfColumn);
					intent.putExtras(bundle);
					// Request code 100 is matched in onActivityResult to repaint backgrounds on
					// return.
					startActivityForResult(intent, 100, bundle);
					break;
				case 3://matrix selection
					MatrixSetting();
					break;
				case 4://information
					infoDialog();
					break;
				case 5://exit
					finish();
					break;					
				}
				
				
			
			
			}
		};
	}

	@Override
	public void onBackPressed() {
		// Stops the last cell's flicker; back closes an open drawer first and finishes the
		// Activity only when the drawer is already closed.
		isFicker[lastX][lastY]=false;
		if (layoutDrawer.isDrawerOpen(drawerHere)) {
			layoutDrawer.closeDrawer(drawerHere);
		} else {
			finish();
			super.onBackPressed();
		}
	}


	

}
