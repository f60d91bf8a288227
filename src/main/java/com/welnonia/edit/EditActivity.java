/*
 * Runs a photo editor over a background bitmap read from external storage. It builds tool panels
 * for text, frames, filters, pendants and freehand drawing, and stacks each added item as a
 * MyImageView inside the SignLayout placed in edit_layout. Text items are rendered into bitmaps by
 * getTextBitmap, and the style, color and font handlers re-render the topmost item from its
 * ImageInfo. Filters run on a worker thread or an AsyncTask and pass the result bitmap to the
 * main-thread handler, which swaps the SignLayout background. Five flag fields record which bottom
 * panel is open, and Save captures edit_layout as a JPEG before opening the share screen.
 */
package com.welnonia.edit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnonia.camera.R;
import com.calviza.filter.FeatherFilter;
import com.calviza.filter.GPUImageFilterTools;
import com.calviza.filter.GPUImageFilterTools.FilterAdjuster;
import com.calviza.filter.HslModifyFilter;
import com.calviza.filter.IImageFilter;
import com.calviza.filter.Image;
import com.calviza.filter.RainBowFilter;
import com.calviza.guangchang.new_share_main;
import com.example.clotheimage.utils.ScalingUtilities;
import com.github.gcacace.signaturepad.views.SignaturePad;
import com.layout.SignLayout;
import com.sign.util.Util;
import com.umeng.analytics.MobclickAgent;

import imageUtil.LomoFilter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Vector;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

@SuppressLint({ "ResourceAsColor", "NewApi" })
public class EditActivity extends Activity implements CallBackable {
	// Sized to bgbitmap's pixel dimensions in findview, so everything drawn inside it, and the
	// JPEG that Save captures from it, has the background's size.
	private FrameLayout 	edit_layout;
	// Scratch view used only by addPendant, which creates it when null and sets it back to null
	// after each add so that every item gets its own view.
	MyImageView 			iv;
	RelativeLayout 			input_layout,input_layout2;
	private EditText 		edit,edit2;
	private RadioGroup 		group;
	private RadioButton 	radio_color,radio_font,radio_style;
	private LinearLayout 	stylepanel,fontpanel;
	private RelativeLayout 	colorpanel;
	private GridView 		colorGrid,padColorGrid,fontGrid;
	private LinearLayout 	bottomedit;
	InputMethodManager 		inputMethodManager;
	// Holds a color resource id rather than an ARGB value; every use passes it through
	// getResources().getColor. The shader handlers read it as the first gradient color.
	private int 			nowcolor=R.color.black;
	private LinearLayout 	bottomframe,frameview,lvjingview,
							lvjingbottom,pendantbottom,pendantview;
	private ImageView 		photoframe;
	AssetManager 			am;
	private SignaturePad 	mSignaturePad;
	private RelativeLayout 	padbottom;
	private LinearLayout 	bottombar;
	private LinearLayout 	pad_color_view;
	private ImageView 		btn_filter,btn_frame,btn_pad,btn_pendant,btn_text;
	// Panel flags: 1 means that tool's bottom panel is open and 0 means closed. The Show methods
	// and onBackPressed read them to decide whether a tap opens or closes a panel.
	private int 			flagtext=0;
	private int 			flagpendant=0;
	private int 			flagframe=0;
	private int 			flagpad=0;
	private int 			flagfilter=0;
	// Set by getTextBitmap to 70% of the target bitmap. calText reads aviWidth as its wrap width,
	// so calText gives meaningful lines only after getTextBitmap has set it.
	int 					aviHeight;
	int 					aviWidth;
	private String 			nowtext;
	private ProgressDialog 	pd;
	private SignLayout 		sl;
	private Bitmap 			bgbitmap;
	int totalHeight;

	public int i=1;
	Vector<String> m_lines = new Vector<String>();
	// Kept as a field, so each getTextBitmap call starts fitting from the size the previous call
	// ended at, not from 40.
	int textsize=40;
	private GPUImageFilter mFilter;
	private GPUImage mGPUImage;
	private FilterAdjuster mFilterAdjuster;
	Shader mLinearGradient=null,mRadialGradient=null,mSweepGradient=null;
	Typeface buding;
	ArrayList<String> frame_name_list,pendant_name_list;
	ArrayList<String> filter_name_list;//从assets读取的滤镜图名字
	// Color resource ids shared by colorGrid, padColorGrid and initPadColor; a grid position or
	// loop index maps directly to an entry here.
	private int colors[];
	String sdpath;
	String sdpath_p;
	// Filter labels, indexed by the same position as filter_name_list and as the switch in
	// FilterBitmap.
	String[] filters;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The order below matters: bgbitmap must be decoded before findview, which sizes
		// edit_layout from it, and the screen size must be stored before initview computes panel
		// sizes.
		setContentView(R.layout.editlayout);
		Display display=getWindowManager().getDefaultDisplay();
		Util.screenHeight=display.getHeight();
		Util.screenWidth=display.getWidth();
		// A millisecond timestamp that names both the SharedPreferences file read in
		// drawOldPendant and the JPEG written by saveexample.
		Util.imagename=System.currentTimeMillis()+"";
		bgbitmap=BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()+"/temp1.jpg");
		findview();
		initview();
		// Restarts the running item counter that drawtext and addImgPendant increment for every
		// text or image item.
		Util.count=0;
	}
	// Converts dp to pixels with rounding. For example, 60 dp at density 2.0 gives 120 + 0.5,
	// which truncates to 120 px.
	public int dip2px(Context context, float dpValue) {
	    final float scale = context.getResources().getDisplayMetrics().density;
	    return (int) (dpValue * scale + 0.5f);
	}
	@SuppressLint("NewApi")
	public void findview(){
		sl=(SignLayout)findViewById(R.id.signlayout);
		edit_layout=(FrameLayout)findViewById(R.id.edit_layout);
		// Gives the edit area the background bitmap's exact pixel size, centered horizontally and
		// pushed down 60 dp.
		RelativeLayout.LayoutParams rl=new RelativeLayout.LayoutParams(bgbitmap.getWidth(),bgbitmap.getHeight());
		rl.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rl.setMargins(0, dip2px(EditActivity.this, 60), 0, 0);
		edit_layout.setLayoutParams(rl);
		BitmapDrawable bd=new BitmapDrawable(bgbitmap);
		sl.setBackground(bd);
		input_layout=(RelativeLayout)findViewById(R.id.input_layout);
		input_layout2=(RelativeLayout)findViewById(R.id.input_layout2);
		edit=(EditText)findViewById(R.id.edit);
		edit2=(EditText)findViewById(R.id.edit2);
		group=(RadioGroup)findViewById(R.id.group);
		radio_color=(RadioButton)findViewById(R.id.radio_color);
		radio_font=(RadioButton)findViewById(R.id.radio_font);
		radio_style=(RadioButton)findViewById(R.id.radio_style);
		stylepanel=(LinearLayout)findViewById(R.id.stylepanel);
		fontpanel=(LinearLayout)findViewById(R.id.fontpanel);
		colorpanel=(RelativeLayout)findViewById(R.id.colorpanel);
		colorGrid=(GridView)findViewById(R.id.colorGrid);
		padColorGrid=(GridView)findViewById(R.id.PadcolorGrid);
		fontGrid=(GridView)findViewById(R.id.fontgrid);
		bottomedit=(LinearLayout)findViewById(R.id.bottomedit);
		bottomframe=(LinearLayout)findViewById(R.id.framebottom);
		frameview=(LinearLayout)findViewById(R.id.frameview);
		photoframe=(ImageView)findViewById(R.id.photoframe);
		lvjingview=(LinearLayout)findViewById(R.id.lvjingview);
		lvjingbottom=(LinearLayout)findViewById(R.id.lvjingbottom);
		pendantbottom=(LinearLayout)findViewById(R.id.pendantbottom);
		pendantview=(LinearLayout)findViewById(R.id.pendantview);
		mSignaturePad=(SignaturePad)findViewById(R.id.signature_pad);
		padbottom=(RelativeLayout)findViewById(R.id.padbottom);
		mSignaturePad.setpaintColor(getResources().getColor(R.color.black));
		bottombar=(LinearLayout)findViewById(R.id.bottombar);
		pad_color_view=(LinearLayout)findViewById(R.id.pad_color_view);
		btn_filter=(ImageView)findViewById(R.id.btn_filter);
		btn_frame=(ImageView)findViewById(R.id.btn_frame);
		btn_pad=(ImageView)findViewById(R.id.btn_pad);
		btn_pendant=(ImageView)findViewById(R.id.btn_pendant);
		btn_text=(ImageView)findViewById(R.id.btn_text);
		text_panel=(FrameLayout)findViewById(R.id.text_panel);
	}
	public void initview(){
		pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setMessage("正在处理中，请稍后");
		pd.setCanceledOnTouchOutside(false);
		// A single GPUImage instance is reused for every GPU filter through switchFilterTo.
		mGPUImage = new GPUImage(EditActivity.this);
		GPUImageFilterTools.initFilter();
		am=getAssets();
		buding=Typeface.createFromAsset(getAssets(),"buding.TTF");
		// Resets the stacking counter that addPendant assigns to each new view and then
		// increments.
		Util.priority=0;
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		sl.initInput(EditActivity.this,input_layout2,inputMethodManager,edit2,bottomedit);
		//创建文字输入界面
		LinearLayout.LayoutParams ll=new LinearLayout.LayoutParams(Util.screenWidth,getTextPanelHeight());
		text_panel.setLayoutParams(ll);
		colors=new int[]{R.color.black,R.color.c1,R.color.c2,R.color.c3,R.color.c4,R.color.c5,R.color.c6,R.color.c7,R.color.c8,R.color.c9,R.color.c10,R.color.c11,R.color.c12
				,R.color.c13,R.color.c14,R.color.c15,R.color.c16,R.color.c17,R.color.c18,R.color.c19,R.color.c65,R.color.c20,R.color.c22,R.color.c23,R.color.c24,R.color.c25,R.color.c26,
				R.color.c27,R.color.c28,R.color.c29,R.color.c30,R.color.c31,R.color.c32,R.color.c33,R.color.c34,R.color.c35,R.color.c36,R.color.c37,R.color.c38,R.color.c39,R.color.c40,
				R.color.c41,R.color.c42,R.color.c66,R.color.c43,R.color.c44,R.color.c45,R.color.c46,R.color.c47,R.color.c48,R.color.c49,R.color.c50,R.color.c51,R.color.c52,R.color.c53,
				R.color.white,R.color.c55,R.color.c56,R.color.c57,R.color.c58,R.color.c59,R.color.c60,R.color.c61,R.color.c62,R.color.c63,R.color.c64};
		ColorAdapter ca=new ColorAdapter(EditActivity.this,colors);
		colorGrid.setAdapter(ca);
		// Column count for the pad color grid, about one column per 50 px. A 1080 px wide screen
		// gives 21 - 1 = 20 columns, while colorGrid keeps a fixed 11.
		int gridnum=Util.screenWidth/50-1;
		colorGrid.setNumColumns(11);
		//填充涂鸦的颜色
		padColorGrid.setAdapter(ca);
		padColorGrid.setNumColumns(gridnum);
		initPadColor();
		colorGrid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Stores the picked color even when no item exists, so later gradient styles use
				// it. A text item on top is re-rendered into a fresh bitmap of its current size so
				// it keeps its dimensions.
				MyImageView my=sl.findTopImage();
				nowcolor=colors[position];
				if(my!=null){
					ImageInfo info=sl.findTopImage().getInfo();
					if(info.getType().equals("text")){
						Bitmap b=Bitmap.createBitmap(info.getBit().getWidth(), info.getBit().getHeight(), Config.ARGB_8888);
						info.setTextColor(nowcolor);
						my.setImageBitmap(getTextBitmap(b, info.getText(), getResources().getColor(info.getTextColor()),info.getSkew(),info.isIfbold(),info.getShader(),info.getTypeface()));
					}
				}
			}
		});
		padColorGrid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Pad colors only change the drawing pad's paint and do not touch existing items.
				mSignaturePad.setpaintColor(getResources().getColor(colors[position]));
			}
		});
		group.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Shows exactly one of the three panels. Any checked id other than color or font
				// falls through to the style panel.
				if(checkedId==radio_color.getId()){
					stylepanel.setVisibility(View.GONE);
					colorpanel.setVisibility(View.VISIBLE);
					fontpanel.setVisibility(View.GONE);
				}else if(checkedId==radio_font.getId()){
					stylepanel.setVisibility(View.GONE);
					colorpanel.setVisibility(View.GONE);
					fontpanel.setVisibility(View.VISIBLE);
				}else{
					stylepanel.setVisibility(View.VISIBLE);
					colorpanel.setVisibility(View.GONE);
					fontpanel.setVisibility(View.GONE);
				}
			}
		});
		//初始化字体列表
		initFont();
		//初始化边框列表
		initFrame();
		//初始化滤镜列表
		initFilter();
		//初始化挂饰列表
		initPendant();
	}
	// Adds one 150x90 px swatch per colors entry. The index is copied into a final local so each
	// click listener keeps its own position.
	public void initPadColor(){
		for(int i=0;i<colors.length;i++){
			ImageView image=new ImageView(EditActivity.this);
			LinearLayout.LayoutParams ll=new LinearLayout.LayoutParams(150,90);
			image.setBackgroundResource(R.drawable.corner_round_black);
			image.setPadding(8, 8, 8, 8);
			image.setImageResource(colors[i]);
			image.setLayoutParams(ll);
			image.setScaleType(ScaleType.FIT_XY);
			pad_color_view.addView(image);
			final int position = i;
			image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					mSignaturePad.setpaintColor(getResources().getColor(colors[position]));
				}
			});
		}
	}
	// Restores items saved under the preferences named Util.imagename. Each "image"+i value holds
	// nine comma-separated matrix numbers followed by an asset file name, for example
	// "1,0,0,0,1,0,0,0,1,p1.png", which gives the identity matrix and pendant/p1.png.
	public void drawOldPendant(){
		sp = getSharedPreferences(Util.imagename, Context.MODE_PRIVATE);  
		editor =sp.edit();
		int pendantcount=sp.getInt("pendantcount", 0);
		for(int i=0;i<pendantcount;i++){
			float[] newval=new float[9];
			String []matrixString=sp.getString("image"+i, "default").split(",");
			// Parses every token except the last, which is the file name, into the matrix values.
			for(int j=0;j<matrixString.length-1;j++){
				newval[j]=Float.parseFloat(matrixString[j]);
			}
			try {
				InputStream is=am.open("pendant/"+matrixString[matrixString.length-1]);
				Bitmap pendantbit=BitmapFactory.decodeStream(is);
				addImgPendant(pendantbit,matrixString[matrixString.length-1]);
				// addImgPendant has just appended the new view, so it is the top image, and the
				// saved matrix replaces the centering translation that addPendant applied.
				MyImageView my1=sl.findTopImage();
				Matrix m=new Matrix();
				m.setValues(newval);
				my1.setImageMatrix(m);
				System.gc();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// The value "default" means no frame was saved, so the photo frame is left unchanged.
		String FrameName=sp.getString("FrameName", "default");
		if(!FrameName.equals("default")){
			try {
				InputStream is=am.open("frame_big/"+FrameName);
				photoframe.setImageBitmap(BitmapFactory.decodeStream(is));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	// Splits the width minus 100 px into 11 columns and allows seven rows. For example, a 1080 px
	// width gives 980 / 11 = 89, so the height is 623 px.
	public int getTextPanelHeight(){
		int columnWidth=(Util.screenWidth-100)/11;
		return columnWidth*7;
	}
	public void initFont(){
		font_url="http://files.example:8089/upfiles/edit/camera/font/";
		// Downloaded fonts are stored in this folder, which is created if it is missing, and
		// FontAdapter checks it for each entry.
		fontpath=Environment.getExternalStorageDirectory()+"/Sign_Camera/font/";
		File file=new File(fontpath);
		if(!file.exists()){
			file.mkdirs();
		}
		font_bgs=new int[]{R.drawable.font_0,R.drawable.font_1,R.drawable.font_2,R.drawable.font_3,
							R.drawable.font_4,R.drawable.font_5,R.drawable.font_6,R.drawable.font_7,
							R.drawable.font_8,R.drawable.font_9,R.drawable.font_10,R.drawable.font_11};
		// font_list holds "font_0" to "font_11", parallel to the 12 preview drawables. FontAdapter
		// appends ".ttf" to get the file name. font_handler calls this method again after a
		// download so the adapter re-checks which files exist.
		font_list=new ArrayList<String>();
		FontAdapter fa=new FontAdapter(EditActivity.this,font_bgs);
		fontGrid.setAdapter(fa);
		for(int i=0;i<12;i++){
			font_list.add("font_"+i);
		}
	}
	public void initFrame(){
		frame_name_list=new ArrayList<String>();
		frame_name_list.clear();
		//遍历边框地址添加到集合中
		sdpath=Environment.getExternalStorageDirectory()+"/Sign_Camera/frame";
		// Asset entries are bare file names and local entries are full paths. addFrameImage tells
		// them apart by whether the name starts with "f".
		getBitFromAssets(frame_name_list,"frame_big");
		getLocalFrame(frame_name_list,sdpath);
		//添加边框图标
		for (int i=0;i<frame_name_list.size();i++) {	
			frameview.addView(addFrameImage(i,am,"frame_small/",frame_name_list,"frame"));
		}
	}
	public void initFilter(){
		// There are 24 labels. addFilterImage picks the label by position, and FilterBitmap picks
		// the filter by the same position, so a label, its thumbnail and its filter match only
		// through index order.
		filters = new String[]{"原图", "外星人", "花栗鼠", "黑白" , "暖色","漫画","卡通","漩涡","浓郁"," 美白"," 绚丽","深沉","复古","黑白","清晰"," 素描"," 浮雕 ","多色彩","电影","Lomo","彩虹","紫罗兰","羽化","映红"};
		filter_name_list=new ArrayList<String>();
		filter_name_list.clear();
		//遍历滤镜图地址添加到集合中
		getBitFromAssets(filter_name_list,"filterimg");
		//添加滤镜
		for(int i=0;i<filter_name_list.size();i++){
			lvjingview.addView(addFilterImage(i,am));
		}
	}
	public void initPendant(){
		pendant_name_list=new ArrayList<String>();
		pendant_name_list.clear();
		//遍历挂饰图地址添加到集合中
		sdpath_p=Environment.getExternalStorageDirectory()+"/Sign_Camera/pendant";
		// Asset pendant names are recognised by a leading "p" in addPendantImage, and the local
		// entries after them are full paths.
		getBitFromAssets(pendant_name_list,"pendant");
		getLocalFrame(pendant_name_list,sdpath_p);
		//添加挂饰到布局
		for(int i=0;i<pendant_name_list.size();i++){
			pendantview.addView(addPendantImage(i,am,"pendant/",pendant_name_list,"pendant"));
		}
	}
	/**
	 * 遍历Asset文件夹中图片,获取图片名字
	 */
	public void getBitFromAssets(ArrayList<String> list,String folder) {  
		  // Appends the bare names returned by AssetManager.list for the folder, in the order that
		  // call returns them.
		  AssetManager assetManager = getAssets();  
		  String[] files = null;  
			try {
				files = assetManager.list(folder);
			} catch (IOException e) {
				e.printStackTrace();
			}
		  for(int i=0;i<files.length;i++){
			  list.add(files[i]);
		  }
	}
	/**
	 * 添加一个挂饰
	 * @param info 挂饰的信息
	 */
	public void addPendant(ImageInfo info){
		// The item is drawn centered on (x, y): the translation subtracts half the width and
		// height. For example, a 200 px wide item at x 120 starts at 20.
		if(iv==null){
			iv=new MyImageView(this);
		}
		iv.setPriority(Util.priority);
		iv.setInfo(info);
		iv.setImageBitmap(info.getBit());
		FrameLayout.LayoutParams pa=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
		float preX=info.getX();
		float preY=info.getY();
		iv.setPreX(preX);
		iv.setPreY(preY);
		iv.setmWidth(info.getWidth());
		iv.setmHeight(info.getHeight());
		iv.setLayoutParams(pa);
		iv.setDrawBorder(true);
		iv.getmMatrix().postTranslate(preX-info.getWidth()/2, preY-info.getHeight()/2);
		// Copies the view's working matrix into its displayed image matrix so the initial position
		// shows at once.
		iv.getImageMatrix().set(iv.getmMatrix());
		sl.addView(iv, pa);
		//把自己之前的边框隐藏
		if(sl.getChildCount()>1){
			for(int i=0;i<sl.getChildCount()-1;i++){
				((MyImageView)sl.getChildAt(i)).setDrawBorder(false);
				((MyImageView)sl.getChildAt(i)).invalidate();
			}
		}
		// The priority increment and the reset of iv must come after the add, so the next item
		// stacks higher and gets a new view.
		Util.priority++;
		iv=null;
		System.gc();
	}
	/**
	 * 测试动态添加布局的方法
	 * @param v
	 */
	public void addClick(View v){
		// Adds a fixed 200x200 center-cropped logo at (120,120) through the normal pendant path.
		ImageInfo info=new ImageInfo();
		info.setWidth(200);
		info.setHeight(200);
		info.setX(120);
		info.setY(120);
		Bitmap bit1=ScalingUtilities.createCenterCropBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.logo_qutu),info.getWidth(),info.getHeight());
		info.setBit(bit1);
		addPendant(info);
	}
	/**
	 * 测试动态删除布局的方法
	 * @param v
	 */
	public void DeleteClick(View v){
		// Removes child 0, which is the earliest-added and lowest item in the stack.
		sl.removeViewAt(0);
	}

	public void ToText(View v){
		Intent i=new Intent();
		i.setClass(EditActivity.this, add_text.class);
		// Request code 0 is not handled by onActivityResult except for storing the returned text
		// in nowtext.
		startActivityForResult(i, 0);
	}
	/**
	 * 实现：文字绘制到图片上
	 */
	public Bitmap getTextBitmap(Bitmap bitmap,String text,int color,float skew,boolean bold,Shader shader,Typeface typeface){
        // Draws onto the bitmap that is passed in and returns that same bitmap. The text size is
        // grown or shrunk one step at a time until the wrapped lines fit.
        Canvas canvas = new Canvas(bitmap);
        // The target box is 70% of the bitmap. For the 648x384 bitmap drawtext makes on a
        // 1080x1920 screen, that gives 453x268.
        aviHeight=bitmap.getHeight()*70/100;//指定画图的文字高度
        aviWidth=bitmap.getWidth()*70/100;//指定画图的文字宽度
        Paint textPaint = new Paint();
        //指定默认文字大小
        textPaint.setTextSize(textsize);
        if(shader!=null){
        	textPaint.setShader(shader);
        }
        //指定画笔颜色
        textPaint.setColor(color);
        textPaint.setFakeBoldText(bold);
        textPaint.setTextSkewX(skew);
        textPaint.setTypeface(typeface);
        //分段文本
        m_lines = calText(textPaint, text);
        //计算一段文字高度
        int textHeight = calTextHeight(textPaint);
        Rect rect = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), rect);
        // For a single line, the size grows while both the unwrapped width and the line height
        // stay more than 10 px under the box.
        if(m_lines.size()==1){
	        while(true){
	        	//如果文字的宽度小于指定宽度
	        	if(rect.width()<aviWidth-10 && textHeight< aviHeight-10){
	        		textsize++;
	        		textPaint.setTextSize(textsize);
	        		textPaint.getTextBounds(text, 0, text.length(), rect);
	        		textHeight = calTextHeight(textPaint);
	        	}else{
	        		break;
	        	}
	        }
        }
		totalHeight=m_lines.size() * textHeight;
		// Grows the size while the wrapped block is more than 10 px short of the box height,
		// re-wrapping at each step, so the line count can rise as the size increases.
		if(totalHeight<aviHeight){
			while(true){
				if(totalHeight<aviHeight-10){
					textsize++;
	        		textPaint.setTextSize(textsize);
					//分段文本
					m_lines = calText(textPaint, text);
					textHeight=calTextHeight(textPaint);
					totalHeight=m_lines.size() * textHeight;
				}else{
					break;
				}
			}
		}
		// Shrinks the size until the wrapped block is no taller than aviHeight. This also corrects
		// any overshoot from the growth loops above.
		while(true){
			if(totalHeight>aviHeight){
				textsize--;
        		textPaint.setTextSize(textsize);
				//分段文本
				m_lines = calText(textPaint, text);
				textHeight=calTextHeight(textPaint);
				totalHeight=m_lines.size() * textHeight;
			}else{
				break;
			}
		}
        Rect rect1 = new Rect();
        // Every line is centered using the first line's width, so a shorter last line starts at
        // the same x as the first.
        textPaint.getTextBounds(m_lines.get(0), 0,m_lines.get(0).length(),rect1);
        // The first line starts a third of the way into the free vertical space. drawText takes
        // the baseline, so y advances before each line. For example, 3 lines of 60 px in 384 px
        // start at 68, giving baselines 128, 188 and 248.
        int y=(bitmap.getHeight()-(m_lines.size() * textHeight))/3;
        for(String strLine: m_lines) {
            y += textHeight;
            canvas.drawText(strLine, (bitmap.getWidth()-rect1.width())/2, y, textPaint);
        }
        return bitmap;
	}
	 // Breaks by character count using Paint.breakText against aviWidth, not at word boundaries.
	 // Each pass takes as many characters as fit and continues with the rest, and an empty string
	 // yields no lines.
	 protected Vector<String> calText(Paint p, String s) {
	        int nSize = 0;
	        Vector<String> lines = new Vector<String>();
	        while(s.length()>0){
	            nSize=p.breakText(s, true, aviWidth, null);
	            lines.add(s.substring(0, nSize));
	            s=s.substring(nSize);
	        }
	        return lines;
    }
	 public int calTextHeight(Paint p){
		 FontMetrics fm = p.getFontMetrics();
		 // Ascent is negative, so descent minus ascent is the full line height. It is rounded up
		 // and 2 px of spacing are added.
		 int textHeight = (int)Math.ceil(fm.descent - fm.ascent);
		 textHeight+=2;
		 return textHeight;
	 }
	 /**
	  * 绘制文字后确定
	  * @param v
	  */
	public void CompleteInput(View v){
		// drawtext ignores empty text, so confirming an empty field only closes the input layout.
		nowtext=edit.getText().toString();
		if(nowtext==null||nowtext.equals("")){
			nowtext="";
		}
		drawtext();
		inputMethodManager.hideSoftInputFromWindow(edit.getWindowToken(), 0);
		input_layout.setVisibility(View.GONE);
		bottombar.setVisibility(View.VISIBLE);
	}
	public void CancelText(View v){
		input_layout.setVisibility(View.GONE);
		inputMethodManager.hideSoftInputFromWindow(edit.getWindowToken(), 0);
		bottombar.setVisibility(View.VISIBLE);
	}
	/**
	 * 已有文字添加完成后
	 * @param v
	 */
	public void CompleteInput2(View v){
		// Edits the top item's text from edit2. An empty field closes the editor without changing
		// the item, and this path expects a top image to exist.
		bottomedit.setVisibility(View.VISIBLE);
		flagtext=1;
		MyImageView my=sl.findTopImage();
		ImageInfo info=my.getInfo();
		if(info.getType().equals("text")){
			Bitmap b=Bitmap.createBitmap(info.getBit().getWidth(), info.getBit().getHeight(), Config.ARGB_8888);
			if(edit2.getText().toString().equals("")||edit2.getText().toString()==null){
				input_layout2.setVisibility(View.GONE);
			}else{
				info.setText(edit2.getText().toString());
				sl.findTopImage().setImageBitmap(getTextBitmap(b, info.getText(), getResources().getColor(info.getTextColor()),info.getSkew(),info.isIfbold(),info.getShader(),info.getTypeface()));
				input_layout2.setVisibility(View.GONE);
				System.gc();
			}
		}
		bottombar.setVisibility(View.VISIBLE);
		inputMethodManager.hideSoftInputFromWindow(edit.getWindowToken(), 0);
	}
	public void CancelText2(View v){
		input_layout2.setVisibility(View.GONE);
		inputMethodManager.hideSoftInputFromWindow(edit.getWindowToken(), 0);
		bottombar.setVisibility(View.VISIBLE);
	}
	
	// Clears all five panel flags without changing panel visibility or button selection.
	public void ToZero(int i){
		flagframe=0;
		flagpad=0;
		flagpendant=0;
		flagfilter=0;
		flagtext=0;
	}
	/**
	 * 添加文字的时候弹出编辑框
	 * @param v
	 */
	public void ShowText(View v){
		bottomframe.setVisibility(View.GONE);
		lvjingbottom.setVisibility(View.GONE);
		pendantbottom.setVisibility(View.GONE);
		padbottom.setVisibility(View.GONE);
		flagframe=0;
		flagpad=0;
		flagpendant=0;
		flagfilter=0;
		if(flagtext==1){
			bottomedit.setVisibility(View.GONE);
			flagtext=0;
			btn_text.setSelected(false);
		}else{
			Intent i=new Intent();
			i.putExtra("type", "input");
			i.setClass(EditActivity.this, add_text.class);
			startActivityForResult(i, 1);
		}

	}
	// The frame panel is shown first, then the flag decides whether it stays open, so consecutive
	// taps toggle it. Every other tool's flag and button state is cleared.
	public void ShowFrame(View v){
		bottomedit.setVisibility(View.GONE);
		bottomframe.setVisibility(View.VISIBLE);
		lvjingbottom.setVisibility(View.GONE);
		pendantbottom.setVisibility(View.GONE);
		padbottom.setVisibility(View.GONE);
		if(flagframe==0){
			bottomframe.setVisibility(View.VISIBLE);
			flagframe=1;
			btn_frame.setSelected(true);
		}else{
			bottomframe.setVisibility(View.GONE);
			flagframe=0;
			btn_frame.setSelected(false);
		}
		flagpad=0;
		flagpendant=0;
		flagfilter=0;
		flagtext=0;
		btn_filter.setSelected(false);
		btn_pad.setSelected(false);
		btn_pendant.setSelected(false);
		btn_text.setSelected(false);
	}
	/**
	 * 添加滤镜的时候弹出编辑框
	 * @param v
	 */
	public void ShowFilter(View v) {
		// Follows the same toggle pattern as ShowFrame, but for the filter thumbnail strip.
		lvjingbottom.setVisibility(View.VISIBLE);
		bottomedit.setVisibility(View.GONE);
		bottomframe.setVisibility(View.GONE);
		pendantbottom.setVisibility(View.GONE);
		padbottom.setVisibility(View.GONE);
		if (flagfilter == 0) {
			lvjingbottom.setVisibility(View.VISIBLE);
			flagfilter = 1;
			btn_filter.setSelected(true);
		} else {
			lvjingbottom.setVisibility(View.GONE);
			flagfilter = 0;
			btn_filter.setSelected(false);
		}
		flagframe=0;
		flagpad=0;
		flagpendant=0;
		flagtext=0;
		btn_frame.setSelected(false);
		btn_pad.setSelected(false);
		btn_pendant.setSelected(false);
		btn_text.setSelected(false);
	}
	// Toggles the pendant strip and clears the other tools' flags and button states.
	public void ShowPendant(View v){
		lvjingbottom.setVisibility(View.GONE);
		bottomedit.setVisibility(View.GONE);
		bottomframe.setVisibility(View.GONE);
		padbottom.setVisibility(View.GONE);
		if(flagpendant==0){
			pendantbottom.setVisibility(View.VISIBLE);
			flagpendant=1;
			btn_pendant.setSelected(true);
		}else{
			pendantbottom.setVisibility(View.GONE);
			flagpendant=0;
			btn_pendant.setSelected(false);
		}
		flagframe=0;
		flagpad=0;
		flagfilter=0;
		flagtext=0;
		btn_filter.setSelected(false);
		btn_pad.setSelected(false);
		btn_frame.setSelected(false);
		btn_text.setSelected(false);
		
	}
	public void ShowPad(View v){
		lvjingbottom.setVisibility(View.GONE);
		bottomedit.setVisibility(View.GONE);
		bottomframe.setVisibility(View.GONE);
		pendantbottom.setVisibility(View.GONE);
		// The pad is cleared on every toggle, so unconfirmed strokes are discarded when the panel
		// opens or closes.
		mSignaturePad.clear();
		if(flagpad==0){
			padbottom.setVisibility(View.VISIBLE);
			flagpad=1;
			btn_pad.setSelected(true);
		}else{
			padbottom.setVisibility(View.GONE);
			flagpad=0;
			btn_pad.setSelected(false);
		}
		flagframe=0;
		flagpendant=0;
		flagfilter=0;
		flagtext=0;
		btn_filter.setSelected(false);
		btn_frame.setSelected(false);
		btn_pendant.setSelected(false);
		btn_text.setSelected(false);
		
	}
	/**
	 * 加粗
	 * @param v
	 */
	public void ToBold(View v){
		// Style handlers record their change on the ImageInfo before re-rendering. Later color or
		// font re-renders read the same fields, so the styles carry over.
		MyImageView my=sl.findTopImage();
		if(my!=null){
			ImageInfo info=my.getInfo();
			if(info.getType().equals("text")){
				info.setIfbold(true);
				Bitmap b=Bitmap.createBitmap(info.getBit().getWidth(), info.getBit().getHeight(), Config.ARGB_8888);
				sl.findTopImage().setImageBitmap(getTextBitmap(b, info.getText(), getResources().getColor(info.getTextColor()),info.getSkew(),info.isIfbold(),info.getShader(),info.getTypeface()));
				System.gc();
			}
		}
	}
	public void ToUnderLine(View v){
		MyImageView my=sl.findTopImage();
		if(my!=null){
			ImageInfo info=my.getInfo();
			if(info.getType().equals("text")){
				// Sets a text skew of -0.5, and a negative skew slants the glyph tops to the
				// right; it does not draw an underline.
				info.setSkew(-0.5f);
				Bitmap b=Bitmap.createBitmap(info.getBit().getWidth(), info.getBit().getHeight(), Config.ARGB_8888);
				sl.findTopImage().setImageBitmap(getTextBitmap(b, info.getText(), getResources().getColor(info.getTextColor()),info.getSkew(),info.isIfbold(),info.getShader(),info.getTypeface()));
				System.gc();
			}
		}
	}
	public void ToLine(View v){
		MyImageView my=sl.findTopImage();
		if(my!=null){
			ImageInfo info=my.getInfo();
			if(info.getType().equals("text")){
				Bitmap b=Bitmap.createBitmap(info.getBit().getWidth(), info.getBit().getHeight(), Config.ARGB_8888);
				// Colors are spaced evenly because positions is null, running from the last picked
				// color to white along a 100x100 diagonal that repeats across the text.
				mLinearGradient = new LinearGradient(0, 0, 100, 100, new int[] {
						getResources().getColor(nowcolor),Color.GREEN, Color.BLUE, Color.WHITE,  }, null,
						Shader.TileMode.REPEAT);
				info.setShader(mLinearGradient);
				sl.findTopImage().setImageBitmap(getTextBitmap(b, info.getText(), getResources().getColor(info.getTextColor()),info.getSkew(),info.isIfbold(),info.getShader(),info.getTypeface()));
				System.gc();
			}
		}
	}
	public void ToRad(View v){
		MyImageView my=sl.findTopImage();
		if(my!=null){
			ImageInfo info=my.getInfo();
			if(info.getType().equals("text")){
				Bitmap b=Bitmap.createBitmap(info.getBit().getWidth(), info.getBit().getHeight(), Config.ARGB_8888);
				// The radial gradient is centered at (50,200) with a 50 px radius and repeats
				// outward in rings.
				mRadialGradient=new RadialGradient(50, 200, 50, new int[] {
						getResources().getColor(nowcolor), Color.BLACK, Color.GREEN, Color.WHITE }, null,
						Shader.TileMode.REPEAT);
				info.setShader(mRadialGradient);
				sl.findTopImage().setImageBitmap(getTextBitmap(b, info.getText(), getResources().getColor(info.getTextColor()),info.getSkew(),info.isIfbold(),info.getShader(),info.getTypeface()));
				System.gc();
			}
		}
	}
	public void ToSweep(View v){
	  MyImageView my=sl.findTopImage();
	  if(my!=null){
		  ImageInfo info=my.getInfo();
		  if(info.getType().equals("text")){
			  Bitmap b=Bitmap.createBitmap(info.getBit().getWidth(), info.getBit().getHeight(), Config.ARGB_8888);
			  // The sweep is centered at (30,30). SweepGradient takes no tile mode, so colors wrap
			  // once around that point.
			  mSweepGradient = new SweepGradient(30, 30, new int[] {
						getResources().getColor(nowcolor), Color.RED, Color.BLUE,Color.WHITE}, null);
				info.setShader(mSweepGradient);
				sl.findTopImage().setImageBitmap(getTextBitmap(b, info.getText(), getResources().getColor(info.getTextColor()),info.getSkew(),info.isIfbold(),info.getShader(),info.getTypeface()));
				System.gc();
		  }
	  }
	}
	public void ToNone(View v){
		MyImageView my=sl.findTopImage();
		if(my!=null){
			ImageInfo info=my.getInfo();
			if(info.getType().equals("text")){
				// Resets bold, underline, shader and skew but keeps the item's color and typeface.
				info.setIfbold(false);
				info.setIfunder(false);
				info.setShader(null);
				info.setSkew(0f);
				Bitmap b=Bitmap.createBitmap(info.getBit().getWidth(), info.getBit().getHeight(), Config.ARGB_8888);
				sl.findTopImage().setImageBitmap(getTextBitmap(b, info.getText(), getResources().getColor(info.getTextColor()),info.getSkew(),info.isIfbold(),info.getShader(),info.getTypeface()));
				System.gc();
			}
		}
	}
	public void ClearPad(View v){
		mSignaturePad.clear();
	}
	// Turns the pad drawing into an item of type "pendant" centered at (200,200). Unlike
	// addImgPendant, it sets no name and no count.
	public void ConfirmPad(View v){
		flagpad=1;
		padbottom.setVisibility(View.GONE);
		btn_pad.setSelected(false);
		Bitmap padbit=mSignaturePad.getSignatureBitmap();
		ImageInfo info=new ImageInfo();
		info.setWidth(padbit.getWidth());
		info.setHeight(padbit.getHeight());
		info.setX(200);
		info.setY(200);
		info.setType("pendant");
		info.setBit(padbit);
		addPendant(info);
	}
	/**
	 * 绘制文字到图片上
	 */
	public void drawtext(){
		// New text gets a box 3/5 of the screen wide and 1/5 high, centered at (width/3,
		// height/4). On a 1080x1920 screen that is a 648x384 box with its top-left corner at
		// (36,288).
		if(nowtext!=null&&!nowtext.equals("")){//防止文字为空
			bottomedit.setVisibility(View.VISIBLE);
			flagtext=1;
			btn_text.setSelected(true);
			btn_filter.setSelected(false);
			btn_pad.setSelected(false);
			btn_pendant.setSelected(false);
			btn_frame.setSelected(false);
			Bitmap b=Bitmap.createBitmap(Util.screenWidth*3/5, Util.screenHeight/5, Config.ARGB_8888);
			ImageInfo info=new ImageInfo();
			info.setWidth(Util.screenWidth*3/5);
			info.setHeight(Util.screenHeight/5);
			info.setX(Util.screenWidth/3);
			info.setY(Util.screenHeight/4);
			info.setIfbold(false);
			info.setIfunder(false);
			info.setText(nowtext);
			// Stores the resource id, not a color value, so later handlers resolve it with
			// getColor.
			info.setTextColor(R.color.black);
			info.setType("text");
			Util.count++;
			info.setCount(Util.count);
			info.setBit(getTextBitmap(b, info.getText(), getResources().getColor(R.color.black),info.getSkew(),info.isIfbold(),info.getShader(),info.getTypeface()));
			addPendant(info);
		}
	}
	// Uses the bitmap's natural size and records the asset name or file path as the item name.
	public void addImgPendant(Bitmap bit,String name){
		ImageInfo info=new ImageInfo();
		info.setWidth(bit.getWidth());
		info.setHeight(bit.getHeight());
		info.setX(Util.screenWidth/3);
		info.setY(Util.screenHeight/4);
		info.setName(name);
		Util.count++;
		info.setCount(Util.count);
		info.setType("pendant");
		info.setBit(bit);
		addPendant(info);
		System.gc();
	}
	/**
	 * 添加图片信息、之后返回一个view，添加布局使用该view
	 */	
	public View addFrameImage(final int position,final AssetManager am,final String foldername,final ArrayList<String> list,final String type){
		LayoutInflater inflater=getLayoutInflater();
		View v=inflater.inflate(R.layout.image_item, null);
	    ImageView image=(ImageView)v.findViewById(R.id.image); 
	    final String filename=list.get(position);
	    if(filename.startsWith("f")){
		    InputStream is;
			try {
				is = am.open(foldername+(list.get(position)));
			    Bitmap frame=BitmapFactory.decodeStream(is);
			    is.close();
			    image.setImageBitmap(frame);
			} catch (IOException e) {
				e.printStackTrace();
			}
	    }else{
		    BitmapFactory.Options localOptions = new BitmapFactory.Options();
		    localOptions.inSampleSize = 3;
	    	Bitmap frame=BitmapFactory.decodeFile(filename,localOptions);
	    	image.setImageBitmap(frame);
	    }
	    image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// A tap loads the full-size asset from frame_big and records its name in
				// Util.frameName. Local files are decoded at full size, and no name is recorded
				// for them.
				if(filename.startsWith("f")){
					InputStream is;
					try {
						is = am.open("frame_big/"+list.get(position));
						Util.frameName=list.get(position);
					    Bitmap frame=BitmapFactory.decodeStream(is);
					    is.close();
					    photoframe.setImageBitmap(frame);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}else{
					Bitmap frame=BitmapFactory.decodeFile(filename);
					photoframe.setImageBitmap(frame);
				}
			} 
	    }); 
		System.gc();
	    return v;
	}
	/**
	 * 添加图片信息、之后返回一个view，添加布局使用该view
	 */	
	public View addPendantImage(final int position,final AssetManager am,final String foldername,final ArrayList<String> list,final String type){
		LayoutInflater inflater=getLayoutInflater();
		View v=inflater.inflate(R.layout.image_item, null);
	    ImageView image=(ImageView)v.findViewById(R.id.image); 
	   final String filename=list.get(position);
	   Bitmap b;
	   if(filename.startsWith("p")){
		    InputStream is;
			try {
				is = am.open(foldername+(list.get(position)));
				b=BitmapFactory.decodeStream(is);
				is.close();
				image.setImageBitmap(b);
			} catch (IOException e) {
				e.printStackTrace();
			}
	    }else{
		    BitmapFactory.Options localOptions = new BitmapFactory.Options();
		    localOptions.inSampleSize = 2;
	    	Bitmap pendant=BitmapFactory.decodeFile(filename,localOptions);
	    	image.setImageBitmap(pendant);
	    }
	    image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// A tap decodes the image again at full size and adds it as a new movable item
				// through addImgPendant.
				if(filename.startsWith("p")){
					InputStream is;
					try {
						is = am.open(foldername+list.get(position));
						Bitmap b1=BitmapFactory.decodeStream(is);
						is.close();
						addImgPendant(b1,list.get(position));
					} catch (IOException e) {
						e.printStackTrace();
					}
				}else if(type.equals("pendant")){
					Bitmap pendant=BitmapFactory.decodeFile(filename);
					addImgPendant(pendant, filename);
				}
			} 
	    }); 
		System.gc();
	    return v;
	}
	/**
	 * 添加图片信息、之后返回一个view，添加布局使用该view
	 */	
	public View addFilterImage(final int position,final AssetManager am){
		// Shows the label and thumbnail for this position. A tap shows the progress dialog, which
		// the handler or processImageTask dismisses.
		LayoutInflater inflater=getLayoutInflater();
		View v=inflater.inflate(R.layout.filter_item,null);
	    ImageView image=(ImageView)v.findViewById(R.id.image);
	    TextView filter_text=(TextView)v.findViewById(R.id.filter_text);
	    filter_text.setText(filters[position]);
		    InputStream is;
			try {
				is = am.open("filterimg/"+filter_name_list.get(position));
			    Bitmap thumbnail=BitmapFactory.decodeStream(is);
			    is.close();
			    image.setImageBitmap(thumbnail);
			} catch (IOException e) {
				e.printStackTrace();
			}
	    image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				//加入处理滤镜进度条   pd.show()
				pd.show();
				// The position stored in Util.FilterPosition and given to FilterBitmap is the
				// thumbnail's index.
				Util.FilterPosition=position;
				//开启线程
				new FilterBitmap(EditActivity.this,position).start();
			} 
	    }); 
	    return v;
	}
	
	// Replaces the filter only when none is set yet or the new one is of a different class. A null
	// argument, or a filter of the same class, keeps the current instance and its adjuster.
	private void switchFilterTo(final GPUImageFilter filter) {
		if (mFilter == null
				|| (filter != null && !mFilter.getClass().equals(filter.getClass()))) {
			mFilter = filter;
			mGPUImage.setFilter(mFilter);
			mFilterAdjuster = new FilterAdjuster(mFilter);
		}
	}
	// Maps a thumbnail position to a filter and always works from the unfiltered bgbitmap, so
	// filters do not stack. Position 0 returns the original, 1–18 use GPU filter p-1, 19 uses
	// Lomo, and 20–23 use a pixel filter through processImageTask.
	class FilterBitmap extends Thread{
		CallBackable callback;
		int p;
		public FilterBitmap(CallBackable b,int position) {
			callback=b;
			p=position;
		}
		@Override
		public void run() {
			super.run();
			if(p<19){
				if(p==0){
					// The original bitmap is sent to the handler, which sets it as the background
					// and dismisses the progress dialog.
					Message msg=new Message();
					msg.obj=bgbitmap;
					handler.sendMessage(msg);
					callback.callback("abc");
				}else{
					switchFilterTo(GPUImageFilterTools.createFilter(EditActivity.this,p-1));
					Message msg=new Message();
					msg.obj=mGPUImage.getBitmapWithFilterApplied(bgbitmap);
					handler.sendMessage(msg);
					callback.callback("abc");
				}
			}else{
				if(p==19){
					Message msg=new Message();
					// The Lomo result is delivered the same way as the GPU results, through a
					// handler message.
					msg.obj=new LomoFilter(bgbitmap).imageProcess().getDstBitmap();
					handler.sendMessage(msg);
					System.gc();
					callback.callback("abc");
				}else{
					IImageFilter imageFilter = null;
					switch(p){
					case 20:
						imageFilter = new RainBowFilter();
						break;
					case 21:
						imageFilter = new HslModifyFilter(300.0f);
						break;
					case 22:
						imageFilter=new FeatherFilter();
						break;
					case 23:
						imageFilter=new HslModifyFilter(250.0f);
						break;
					}
					// This branch hands the pixel filter to the AsyncTask, which delivers its own
					// result or dismisses the dialog.
					processImageTask task = new processImageTask(EditActivity.this,imageFilter);
					task.execute();
				}
			}
		}
	}
	@Override
	public void callback(String result) {
		System.gc();
	}
    // Shows the 12 font previews. Position 0 applies the default typeface, and any other position
    // applies a downloaded .ttf or offers to download it.
    class FontAdapter extends BaseAdapter{
    	Context context;
    	int[] bgs;
		private LayoutInflater inflater;
		public FontAdapter(Activity activity,int[] bgs) {
			this.context=activity;
			this.inflater = activity.getLayoutInflater();
			this.bgs=bgs;
		}
		@Override
		public int getCount() {
			return bgs.length;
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
			 // Reuses recycled row views. Whether the font file exists is checked each time a row
			 // is bound.
			 if(convertView == null){  
			     convertView = inflater.inflate(R.layout.fontitem, null);
			 }
			 final String font_name=font_list.get(position)+".ttf";
			 File f=new File(fontpath+font_name);
			 boolean ifexist;
			 if(f.exists()){
				 ifexist=true;
			 }else{
				 ifexist=false;
			 }
			 ImageView fontview=(ImageView)convertView.findViewById(R.id.fontview);
			 final ProgressBar pb=(ProgressBar)convertView.findViewById(R.id.processBar);
			 fontview.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),bgs[position]));
			 if(position>0){
				 fontview.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						if(!ifexist){
							AlertDialog.Builder builder = new AlertDialog.Builder(EditActivity.this);
									builder.setMessage("是否要下载此字体(建议连接wifi后下载)?")
											.setCancelable(false)
											.setPositiveButton("下载",new DialogInterface.OnClickListener() {
														public void onClick(DialogInterface dialog,int id) {
															pb.setVisibility(View.VISIBLE);
															new FileHttpThread(new CallBackable() {
																@Override
																public void callback(String result) {
																	// The download thread reports a result string, and
																	// one starting with "ok" counts as success. Both
																	// outcomes are passed to font_handler so the UI
																	// changes on the main thread.
																	if(result.startsWith("ok")){
																		font_handler.sendEmptyMessage(0);
																	}else{
																		font_handler.sendEmptyMessage(1);
																	}
																}
															}, font_url+font_name).start();
														}
													})
											.setNegativeButton("算了",new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int id) {
													dialog.cancel();
												}
											});
							AlertDialog alert = builder.create();
							alert.show();
						}else{
							MyImageView my=sl.findTopImage();
							if(my!=null){
								ImageInfo info=my.getInfo();
								if(info.getType().equals("text")){
									// Loads the downloaded font file and re-renders the top text
									// item at its current size.
									info.setTypeface(Typeface.createFromFile(fontpath+font_name));
									Bitmap b=Bitmap.createBitmap(info.getBit().getWidth(), info.getBit().getHeight(), Config.ARGB_8888);
									sl.findTopImage().setImageBitmap(getTextBitmap(b, info.getText(), getResources().getColor(info.getTextColor()),info.getSkew(),info.isIfbold(),info.getShader(),info.getTypeface()));
									System.gc();
								}
							}
						}
					} 
			    }); 
			 }else{
				 fontview.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						MyImageView my=sl.findTopImage();
						if(my!=null){
							ImageInfo info=my.getInfo();
							if(info.getType().equals("text")){
								info.setTypeface(Typeface.DEFAULT);
								Bitmap b=Bitmap.createBitmap(info.getBit().getWidth(), info.getBit().getHeight(), Config.ARGB_8888);
								sl.findTopImage().setImageBitmap(getTextBitmap(b, info.getText(), getResources().getColor(info.getTextColor()),info.getSkew(),info.isIfbold(),info.getShader(),info.getTypeface()));
								System.gc();
							}
						}
					} 
			    }); 
			 }
		     return convertView;  
		}
    	
    }
    
	private int[] font_bgs;
	private ArrayList<String> font_list;
	private FrameLayout text_panel;
	String font_url;
	String fontpath;
	// Created with the activity on the main thread, so it can touch views. Both outcomes close the
	// text edit panel and rebuild the font grid so the new file is picked up.
	Handler font_handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				bottomedit.setVisibility(View.GONE);
				flagtext=0;
				initFont();
				Toast.makeText(EditActivity.this, "字体下载成功", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				bottomedit.setVisibility(View.GONE);
				flagtext=0;
				initFont();
				Toast.makeText(EditActivity.this, "字体下载遇到问题，请稍后再试", Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};
    // Receives every filter result as a Bitmap in msg.obj, dismisses the progress dialog, and
    // makes the result the SignLayout background.
    Handler handler=new Handler(){
    	public void handleMessage(android.os.Message msg) {
			BitmapDrawable bd=new BitmapDrawable((Bitmap)msg.obj);
			pd.dismiss();
			sl.setBackground(bd);
			msg.obj=null;
			System.gc();
    	};
    };
    
	// Runs a pixel filter on a copy wrapped around bgbitmap in the background and passes the
	// result to the handler.
	public class processImageTask extends AsyncTask<Void, Void, Bitmap> {

		private Activity activity = null;
		private IImageFilter filter = null;

		public processImageTask(Activity activity,IImageFilter imageFilter) {
			filter = imageFilter;
			this.activity = activity;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * 设置滤镜
		 */
		@Override
		public Bitmap doInBackground(Void... params) {
			Image img = null;
			try {
				img = new Image(bgbitmap);
				// With no filter, the wrapped image is returned unprocessed.
				if (filter != null){
					img=filter.process(img);
					img.copyPixelsFromBuffer();
				}
				return img.getImage();
			} catch (Exception e) {
				// On failure, the output bitmap is recycled and null is returned, which makes
				// onPostExecute only dismiss the dialog.
				if (img != null && !img.destImage.isRecycled()) {
					img.destImage.recycle();
					img.destImage = null;
					System.gc();
				}
			} finally {
				if (img != null && img.image.isRecycled()) {
					// 清理图片
					img.image.recycle();
					img.image = null;
					System.gc();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// 在这里ui线程主界面显示处理的图片
			if (result != null) {
				super.onPostExecute(result);
				Message msg=new Message();
				msg.obj=result;
				handler.sendMessage(msg);
			}else{
				pd.dismiss();
			}
		}

	}
	// Assigned in drawOldPendant from the preferences named Util.imagename.
	SharedPreferences sp ;  
	Editor editor ;
	// Toggles the text style panel without opening the input screen, and clears the other tools'
	// flags and button states.
	public void SelectText(){
		bottomframe.setVisibility(View.GONE);
		lvjingbottom.setVisibility(View.GONE);
		pendantbottom.setVisibility(View.GONE);
		padbottom.setVisibility(View.GONE);
		if(flagtext==1){
			btn_text.setSelected(false);
			bottomedit.setVisibility(View.GONE);
			flagtext=0;
		}else{
			btn_text.setSelected(true);
			bottomedit.setVisibility(View.VISIBLE);
			flagtext=1;
		}
		flagframe=0;
		flagpad=0;
		flagpendant=0;
		flagfilter=0;
		btn_filter.setSelected(false);
		btn_pad.setSelected(false);
		btn_pendant.setSelected(false);
		btn_frame.setSelected(false);
	}
	// Opens add_text in change mode with the current text. onActivityResult handles request code 2
	// by replacing the top item's text.
	public void SetText(String text){
		Intent i=new Intent(EditActivity.this,add_text.class);
		i.putExtra("nowtext", text);
		i.putExtra("type", "change");
		startActivityForResult(i, 2);
	}
	/**
	 * 获取View绘制的图片
	 * @param v
	 */
	public void Save(View v){
		// Hides the top item's selection border so it is not captured in the saved picture.
		MyImageView my=sl.findTopImage();
		if(my!=null){
			my.setDrawBorder(false);
			my.invalidate();
		}
		edit_layout.buildDrawingCache();
		edit_layout.setDrawingCacheEnabled(true);
		Bitmap b=edit_layout.getDrawingCache();
		// The drawing cache is copied into a new bitmap before the cache is disabled at the end of
		// the method.
		Bitmap mypicture=CreateBitmap(b);
		String filepath=saveexample(mypicture, "photo");
		String title="我的签名";
		String titleurlString="http://zhushou.360.cn/detail/index/soft_id/959661?recrefer=SE_D_%E7%AD%BE%E5%90%8D%E7%85%A7%E7%9B%B8%E6%9C%BA";
		String texthouzhuiString="";
		String imgurl="http://zhushou.360.cn/detail/index/soft_id/959661?recrefer=SE_D_%E7%AD%BE%E5%90%8D%E7%85%A7%E7%9B%B8%E6%9C%BA";
		Intent intent = new Intent(EditActivity.this,new_share_main.class);
		intent.putExtra("picpath",filepath);
		intent.putExtra("title", title);
		intent.putExtra("titleurl", titleurlString);
		intent.putExtra("houzhui", texthouzhuiString);
		intent.putExtra("imgurl", imgurl);
		intent.putExtra("pronum", "15");
		intent.putExtra("proname", "sing_camera");
		// The share screen opens only when the JPEG was written; otherwise a failure toast is
		// shown.
		if(filepath!=null){
			startActivity(intent);
		}else{
			Toast.makeText(EditActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
		}
		edit_layout.setDrawingCacheEnabled(false);
	}
	public Bitmap CreateBitmap(Bitmap b){
		// Copies the source into a new ARGB_8888 bitmap of the same size by drawing it with an
		// identity matrix.
		Bitmap mphoto=Bitmap.createBitmap(b.getWidth(), b.getHeight(), Config.ARGB_8888);
		Canvas canvas=new Canvas(mphoto);
		Matrix m=new Matrix();
		canvas.drawBitmap(b, m, null);
		return mphoto;
	}
	public String saveexample(Bitmap bitmap,String foldername){
		String filepath;
		// Writes to the external storage folder when storage is mounted, otherwise to a fixed
		// internal path.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			filepath = Environment.getExternalStorageDirectory()+"/Sign_Camera/"+foldername+"/";
		}else{
			filepath = "/data/data/Sign_Camera/"+foldername+"/";
		}
		File dir = new File(filepath);
		if(!dir.exists()){
			dir.mkdir();
		}
        // The file name is Util.imagename, so repeated saves in one session overwrite the same
        // JPEG.
        filepath += Util.imagename;
        filepath += ".jpg";
        File file = new File(filepath);
        FileOutputStream outStream;
        try {
            outStream = new FileOutputStream(file);
            // JPEG at quality 80. The method returns the absolute path, or null on an IOException.
            bitmap.compress(CompressFormat.JPEG, 80, outStream);
            outStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file.getAbsolutePath();
	}
	
	
	
	@Override  
	public void onBackPressed() {  
		// 填充退出程序提示框
		if(flagfilter==1||flagframe==1||flagpad==1||flagtext==1||flagpendant==1){
			if(flagfilter==1){
				lvjingbottom.setVisibility(View.GONE);
				flagfilter=0;
				btn_filter.setSelected(false);
			}else if(flagframe==1){
				bottomframe.setVisibility(View.GONE);
				flagframe=0;
				btn_frame.setSelected(false);
			}else if(flagpad==1){
				padbottom.setVisibility(View.GONE);
				flagpad=0;
				btn_pad.setSelected(false);
			}else if(flagtext==1){
				inputMethodManager.hideSoftInputFromWindow(edit.getWindowToken(), 0);
				input_layout.setVisibility(View.GONE);
				input_layout2.setVisibility(View.GONE);
				bottomedit.setVisibility(View.GONE);
				flagtext=0;
				btn_text.setSelected(false);
			}else if(flagpendant==1){
				pendantbottom.setVisibility(View.GONE);
				flagpendant=0;
				btn_pendant.setSelected(false);
			}
		}else{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("是否要放弃编辑退回主界面？")
			.setCancelable(false)
			.setPositiveButton("是", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// Recycles the background bitmap if it is still live before finishing. Both
				// branches end in finish().
				if (bgbitmap != null && !bgbitmap.isRecycled()) {
					// 回收并且置为null
					bgbitmap.recycle();
					bgbitmap = null;
					System.gc();
					finish();
				} else {
					System.gc();
					finish();
				}
			}
			})
			.setNegativeButton("否", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		}
	}  
	
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null data intent, such as from a cancelled add_text, clears every tool button.
		// Otherwise the returned text is stored in nowtext before the request code is checked.
		if(data!=null){
			nowtext=data.getStringExtra("text");
			if(requestCode==1){
				drawtext();
			}if(requestCode==2){
				MyImageView my=sl.findTopImage();
				ImageInfo info=my.getInfo();
				Bitmap b=Bitmap.createBitmap(info.getBit().getWidth(), info.getBit().getHeight(), Config.ARGB_8888);
				info.setText(nowtext);
				sl.findTopImage().setImageBitmap(getTextBitmap(b, info.getText(), getResources().getColor(info.getTextColor()),info.getSkew(),info.isIfbold(),info.getShader(),info.getTypeface()));
				System.gc();
			}
		}else{
			btn_filter.setSelected(false);
			btn_pad.setSelected(false);
			btn_pendant.setSelected(false);
			btn_text.setSelected(false);
			btn_frame.setSelected(false);
		}
	}
	/**
	 * 点击黑
	 */
	public void Pad_black(View v){
		mSignaturePad.setpaintColor(getResources().getColor(R.color.black));
	}
	/**
	 * 点击绿色
	 * @param v
	 */
	public void Pad_green(View v){
		mSignaturePad.setpaintColor(getResources().getColor(R.color.padgreen));
	}
	/**
	 * 点击黄色
	 * @param v
	 */
	public void Pad_yellow(View v){
		mSignaturePad.setpaintColor(getResources().getColor(R.color.padyellow));
	}
	public void Pad_bilu(View v){
		mSignaturePad.setpaintColor(getResources().getColor(R.color.padbilu));
	}
	/**
	 * 点击紫色
	 * @param v
	 */
	public void Pad_purple(View v){
		// The purple button uses the fuchsia color resource.
		mSignaturePad.setpaintColor(getResources().getColor(R.color.fuchsia));
	}
	/**
	 * 点击红色
	 * @param v
	 */
	public void Pad_red(View v){
		mSignaturePad.setpaintColor(getResources().getColor(R.color.padred));
	}
	/**
	 * 点击天蓝色
	 * @param v
	 */
	public void Pad_blue(View v){
		mSignaturePad.setpaintColor(getResources().getColor(R.color.padblue));
	}
	// Shows the same leave-editor confirmation as onBackPressed, whatever the panel flags are.
	public void Back(View v){
		AlertDialog.Builder builder = new AlertDialog.Builder(EditActivity.this);
		builder.setMessage("是否要放弃编辑退回主界面？")
		.setCancelable(false)
		.setPositiveButton("是", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int id) {
			if (bgbitmap != null && !bgbitmap.isRecycled()) {
				// 回收并且置为null
				bgbitmap.recycle();
				bgbitmap = null;
				System.gc();
				finish();
			} else {
				System.gc();
				finish();
			}
		}
		})
		.setNegativeButton("否", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}	
	/*
	 * 把uri转换成Bitmap
	 */
	public Bitmap decodeUriAsBitmap(Uri uri,ContentResolver mContentResolver){
	     Bitmap bitmap = null;
	     try {
	         bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
	     } catch (FileNotFoundException e) {
	         e.printStackTrace();
	         return null;
	     }
	     return bitmap;
	}
	// Creates the folder if needed, then appends full paths of its entries in the order File.list
	// returns them. The thumbnail builders rely on these paths not looking like asset names.
	public void getLocalFrame(ArrayList<String> list,String path){
	//文件夹不存在则创建
	File baseFile=new File(path);
	if(!baseFile.exists()){
		baseFile.mkdirs();
	}
	String [] files=baseFile.list();
	for(int i=0;i<files.length;i++){
		list.add(path+"/"+files[i]);
	}
}
	@Override
	protected void onPause() {
		super.onPause();
		// Reports the pause to the analytics agent; it is paired with the resume call below.
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
