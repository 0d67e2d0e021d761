/*
 * Lays out a vertical column of views from a BaseAdapter, packing small items into shared rows and
 * giving larger items a row each, and can insert a two-step rate-us card. setAdapter calls
 * generateRows, which walks the items through the shared field currentIndex and hands TYPE_A1 or
 * TYPE_A2 items to generateRow. generateRow places up to four items in one RelativeLayout and
 * moves currentIndex past the extra items it used. Finished rows wait in the rows list and reach
 * the screen only when update re-adds them, so setAdapter alone shows nothing until update or
 * showRateUs runs.
 */
package com.melrodor.android360.views;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alriza.api.models.Feature;
import com.melrodor.android360.R;
import app.features.DeviceUtils;
import app.features.PrefsStore;

import java.util.ArrayList;

public class CustomGridLayout extends LinearLayout{
	
    private static final String TAG = CustomGridLayout.class.getSimpleName();
    
	/**
	 * Codes from getItemType: TYPE_A1 and TYPE_A2 take half the display width and may share a row,
	 * TYPE_A3 and TYPE_A4 get a full row with vertical padding, and TYPE_A5 and TYPE_UNDEF get a
	 * row with the view's own padding.
	 */
	public static final int TYPE_A1=0;
    public static final int TYPE_A2=1;
    public static final int TYPE_A3=2;
    public static final int TYPE_A4=3;
    public static final int TYPE_A5=4;
    public static final int TYPE_UNDEF=-1;
    
	//in dp
    public static final int PADDING_DEFAULT=2;
    
    //in pixels, either given above, or the default
    public int padding;
    /**
     * Put on each inner side of views that share a row, so neighbours end up a full padding apart
     * while outer edges get none; integer division makes 5 px give 2.
     */
    public int padding_half;
    
    private BaseAdapter adapter;
    /**
     * Index of the next adapter item to place; both the generateRows loop and generateRow move it,
     * so generateRow must only run inside that loop.
     */
    private int currentIndex=0;
    private final ArrayList<View> rows = new ArrayList<View>();
    
    /**
     * The rate-us card now in rows, kept so a click or a later showRateUs can remove it.
     */
    private View rateUs;
    /**
     * Which button was tapped first on the rate-us card; both false means no choice has been made
     * yet.
     */
    private boolean flagYes;
    private boolean flagNo;
    public CustomGridLayout(Context context,AttributeSet attrs) {
        super(context,attrs);
        
        // Starts from PADDING_DEFAULT in pixels; setPadding(int) can replace it, but only rows
        // generated afterwards use the new value.
        padding = DeviceUtils.dpToPx(context, PADDING_DEFAULT);
        padding_half = padding/2;
       
    }

    public CustomGridLayout(Context context) {
        this(context,null);
    }

    /**
     * Builds one row whose first item, at currentIndex, is always placed at the left, then adds
     * following items only in the patterns below, adding the count of extra items to currentIndex.
     * Example: types A1, A2, A1, A3 put v2 right of v1 and v3 below v1 and add 2, so the loop's ++
     * lands on the A3 item for the next row.
     */
    @SuppressWarnings("deprecation")
	private View generateRow(){
    	int count = adapter.getCount();
    	RelativeLayout tempView = new RelativeLayout(getContext());
        tempView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
       
        int index1 = currentIndex;
        int index2 = index1+1;
        int index3 = index2+1;
        int index4 = index3+1;
        
        // Zero is TYPE_A1, so items that are not Feature objects are laid out as TYPE_A1.
        int type1=0,type2=0,type3=0,type4=0;
        
        View v1 = adapter.getView(index1,null,null);
        Object object = adapter.getItem(index1);
		if(object instanceof Feature){
			type1 = getItemType((Feature) object);
		}
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(getWidthForType(type1), LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		// A TYPE_A2 first item is centred vertically in the row, where the other column may hold
		// two stacked items.
		if(type1==TYPE_A2) {
			lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		}
		else{
			lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);	
		}
		v1.setLayoutParams(lp);
		// The ids let later views anchor with RIGHT_OF and BELOW; they only need to be unique
		// inside this one RelativeLayout.
		v1.setId(R.id.view1);
		// Left-column views get padding only on the right and right-column views only on the left.
		v1.setPadding(0, padding_half, padding_half, padding_half);
		tempView.addView(v1);
        
        if(index2 < count ){
	        View v2 = adapter.getView(index2,null,null);
	        v2.setId(R.id.view2);
	        object = adapter.getItem(index2);
			if(object instanceof Feature){
				type2 = getItemType((Feature) object);
			}
        	// Only TYPE_A1 and TYPE_A2 can share a row; TYPE_UNDEF (-1) is left for its own row.
        	if (type2 >= TYPE_A1 && type2 < TYPE_A3) {
				// Two items of the same size fill the row side by side; one extra item is used.
				if(type2==TYPE_A1 && type1==TYPE_A1){
					currentIndex++;
			        RelativeLayout.LayoutParams vlp = new RelativeLayout.LayoutParams(getWidthForType(type2), LayoutParams.WRAP_CONTENT);
			        vlp.addRule(RelativeLayout.RIGHT_OF,v1.getId());
					v2.setLayoutParams(vlp);
					v2.setPadding(padding_half, padding_half, 0, padding_half);
					tempView.addView(v2);
				}else if(type2==TYPE_A2 && type1 == TYPE_A2){
					currentIndex++;
					RelativeLayout.LayoutParams vlp = new RelativeLayout.LayoutParams(getWidthForType(type2), LayoutParams.WRAP_CONTENT);
			        vlp.addRule(RelativeLayout.RIGHT_OF,v1.getId());
					v2.setLayoutParams(vlp);
					v2.setPadding(padding_half, padding_half, 0, padding_half);
					tempView.addView(v2);
				}else{
					//current view is A1
					if(type1==TYPE_A1 && type2==TYPE_A2){
			            RelativeLayout.LayoutParams vlp = new RelativeLayout.LayoutParams(getWidthForType(type2), LayoutParams.WRAP_CONTENT);
			            vlp.addRule(RelativeLayout.RIGHT_OF,v1.getId());
						vlp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
						v2.setLayoutParams(vlp);
						v2.setPadding(padding_half, padding_half, 0, padding_half);
						tempView.addView(v2);
					}
					
					if(type1==TYPE_A2 && type2==TYPE_A1){
						RelativeLayout.LayoutParams vlp = new RelativeLayout.LayoutParams(getWidthForType(type2), LayoutParams.WRAP_CONTENT);
			            vlp.addRule(RelativeLayout.RIGHT_OF,v1.getId());
						v2.setLayoutParams(vlp);
						v2.setPadding(padding_half, padding_half, 0, padding_half);
						tempView.addView(v2);
					}
					
					if(index3<count){
						
				        View v3 = adapter.getView(index3,null,null);
				        object = adapter.getItem(index3);
						if(object instanceof Feature){
							type3 = getItemType((Feature) object);
						}
						
						// A third item that cannot share the row ends it at two items.
						if(type3>=TYPE_A3 || type3==TYPE_UNDEF){
							currentIndex++;
						}else if(type1==TYPE_A1 && type2==TYPE_A2 && type3==TYPE_A1){
							currentIndex+=2;
				            RelativeLayout.LayoutParams vlp = new RelativeLayout.LayoutParams(getWidthForType(type3), LayoutParams.WRAP_CONTENT);
				            vlp.addRule(RelativeLayout.BELOW, v1.getId());
							v3.setLayoutParams(vlp);
							v3.setPadding(0, padding_half, padding_half, padding_half);
							tempView.addView(v3);
						}else if(type1==TYPE_A2 && type2==TYPE_A1 && type3==TYPE_A1){
							currentIndex+=2;
				            RelativeLayout.LayoutParams vlp = new RelativeLayout.LayoutParams(getWidthForType(type3), LayoutParams.WRAP_CONTENT);
				            vlp.addRule(RelativeLayout.BELOW, v2.getId());
							vlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
							v3.setLayoutParams(vlp);
							v3.setPadding(padding_half, padding_half, 0, padding_half);
							tempView.addView(v3);
						}else{
							// A TYPE_A2 third item is placed here, but currentIndex is not moved
							// yet; the branches below count it.
							if(type1==TYPE_A1 && type2==TYPE_A2 && type3==TYPE_A2){
								
					            RelativeLayout.LayoutParams vlp = new RelativeLayout.LayoutParams(getWidthForType(type3), LayoutParams.WRAP_CONTENT);
					            vlp.addRule(RelativeLayout.BELOW, v1.getId());
								v3.setLayoutParams(vlp);
								v3.setPadding(0, padding_half, padding_half, padding_half);
								tempView.addView(v3);
							}
							
							if(type1==TYPE_A2 && type2==TYPE_A1 && type3==TYPE_A2){
								
					            RelativeLayout.LayoutParams vlp = new RelativeLayout.LayoutParams(getWidthForType(type3), LayoutParams.WRAP_CONTENT);
					            vlp.addRule(RelativeLayout.BELOW, v2.getId());
								vlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
								v3.setLayoutParams(vlp);
								v3.setPadding(padding_half, padding_half, 0, padding_half);
								tempView.addView(v3);
							}
							
							if(index4<count){
						        View v4 = adapter.getView(index4,null,null);
						        object = adapter.getItem(index4);
								if(object instanceof Feature){
									type4 = getItemType((Feature) object);
								}
								
								// A large fourth item is left for the next row, so this row keeps
								// three items.
								if(type4>=TYPE_A3){
									currentIndex+=2;
								}else{
									// v2 gets new params without CENTER_VERTICAL so it sits at the
									// top, and v4 goes under it on the right, giving A1, A2 over
									// A2, A1; four items used.
									if(type1==TYPE_A1 && type2==TYPE_A2 && type3==TYPE_A2 && type4==TYPE_A1){
										
										currentIndex+=3;
										RelativeLayout.LayoutParams vlp1 = new RelativeLayout.LayoutParams(getWidthForType(type1), LayoutParams.WRAP_CONTENT);
										vlp1.addRule(RelativeLayout.RIGHT_OF, v1.getId());
							            v2.setLayoutParams(vlp1);
							            RelativeLayout.LayoutParams vlp2 = new RelativeLayout.LayoutParams(getWidthForType(type4), LayoutParams.WRAP_CONTENT);
							            vlp2.addRule(RelativeLayout.BELOW, v2.getId());
							            vlp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
							            v4.setLayoutParams(vlp2);
										v4.setPadding(padding_half, padding_half, 0, padding_half);
										tempView.addView(v4);
										
									}else if(type1==TYPE_A2 && type2==TYPE_A1 && type3==TYPE_A2 && type4==TYPE_A1){
										
										// v1 moves to the top instead of staying centred, and v4
										// goes under it on the left, giving A2, A1 over A1, A2;
										// four items used.
										currentIndex+=3;
										RelativeLayout.LayoutParams vlp1 = new RelativeLayout.LayoutParams(getWidthForType(type1), LayoutParams.WRAP_CONTENT);
								        vlp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
										vlp1.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
							            v1.setLayoutParams(vlp1);
							            RelativeLayout.LayoutParams vlp2 = new RelativeLayout.LayoutParams(getWidthForType(type4), LayoutParams.WRAP_CONTENT);
							            vlp2.addRule(RelativeLayout.BELOW, v1.getId());
							            v4.setLayoutParams(vlp2);
										v4.setPadding(0, padding_half, padding_half, padding_half);
										tempView.addView(v4);
										
									}else{
										// Any other fourth item starts the next row; three items
										// used.
										currentIndex+=2;
									}
								}
							}else{
								currentIndex+=2;
							}
						}
					}else{
						// No third item exists, so the row holds just the mixed pair.
						currentIndex++;
					}
				}
			}
		}
        
        return tempView;
    }
    
    private int getWidthForType(int type){
    	// Types other than TYPE_A1 and TYPE_A2 keep fill-parent width; both small types take half
    	// of the display width.
    	int width=LayoutParams.FILL_PARENT;
    	switch(type){
    	case TYPE_A1:
    		width = (int) (DeviceUtils.getDisplayWidth(getContext())*0.5f);
    		break;
    	case TYPE_A2:
    		width = (int) (DeviceUtils.getDisplayWidth(getContext())*0.5f);
    		break;
    	case TYPE_A3:
    		break;
    	case TYPE_A4:
    		break;
    	}
    	
    	return width;
    }
    
    /**
     * Compares the type string ignoring case; an empty type, an action rejected by
     * Feature.isValidGridAction or an unknown string gives TYPE_UNDEF. feature must not be null.
     */
    public static int getItemType(Feature feature){
    	int type = TYPE_UNDEF;
    	String featureType = feature.getType();
    	if(!TextUtils.isEmpty(featureType) && Feature.isValidGridAction(feature.getAction())){
	    	if("1x2".equalsIgnoreCase(featureType)){
				type = TYPE_A1;
			}else if("2x2".equalsIgnoreCase(featureType)){
				type = TYPE_A2;
			}else if("2x4".equalsIgnoreCase(featureType)){
				type = TYPE_A3;
			}else if("3x4".equalsIgnoreCase(featureType)){
				type = TYPE_A4;
			}else if("1x4".equalsIgnoreCase(featureType)){
				type = TYPE_A5;
			}
    	}
    	
    	return type;
    }
    
    /**
     * Inverse of getItemType; TYPE_UNDEF and any unknown code write "1x2", which reads back as
     * TYPE_A1 when the action is valid.
     */
    public static void setType(Feature feature,int type){
    	String featureType="1x2";
    	switch(type){
    	case TYPE_A1:
    		featureType = "1x2";
    		break;
    	case TYPE_A2:
    		featureType = "2x2";
    		break;
    	case TYPE_A3:
    		featureType = "2x4";
    		break;	
    	case TYPE_A4:
    		featureType = "3x4";
    		break;
    	case TYPE_A5:
    		featureType = "1x4";
    		break;
    	default:
    		break;
    	}
    	
    	feature.setType(featureType);
    }
    
    /**
     * Rebuilds rows without touching the views on screen, and needs a non-null adapter.
     */
    public void generateRows(){
    	// Clearing drops rows from an earlier adapter, including any rate-us card.
    	rows.clear();
    	
    	int count = adapter.getCount();
    	Object object;
    	int type;
        int indexAdded = 0;
    	
    	for(currentIndex=0;currentIndex<count;currentIndex++){
    		object = adapter.getItem(currentIndex);
    		// Non-Feature items default to TYPE_A1 and go through generateRow, matching its own
    		// default.
    		type = TYPE_A1;
			if(object instanceof Feature){
				type = getItemType((Feature) object);
			}
			
			if(type==TYPE_A3 || type==TYPE_A4){
    			//take only one row
    			View v = adapter.getView(currentIndex, null, null);
    			v.setPadding(0, padding_half, 0, padding_half);
    			rows.add(v);
		        indexAdded++;
    		}else if(type==TYPE_A5 || type==TYPE_UNDEF){
    			//take only one row
    			View v = adapter.getView(currentIndex, null, null);
    			rows.add(v);
		        indexAdded++;
    		}else{
    			// generateRow moves currentIndex past any extra items it placed, and the loop's ++
    			// then moves past the first one.
    			View row = generateRow();
    			rows.add(row);
		        indexAdded++;
    		}
    	}
    }

    public BaseAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;

        // A null adapter is stored but leaves the old rows list as it was.
        if(adapter!=null){
            generateRows();
        }
    }
    
    /**
     * Takes dp, unlike View.setPadding with four pixel values.
     */
    public void setPadding(int padding){
    	this.padding = DeviceUtils.dpToPx(getContext(),padding);
    	padding_half = this.padding/2;
    }
    
    /**
     * The first tap on either button records the choice and relabels the card; the second tap acts
     * on that choice and removes the card.
     */
    private final OnClickListener rateListener=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			final Context context = v.getContext();
			// Any view other than R.id.yes is treated as the no button.
			if(v.getId()==R.id.yes) {
				if(!flagYes && !flagNo) {
					// The title and yes label are found two parents above the tapped button, so
					// the card layout must keep that nesting.
					flagYes = true;
					((TextView)((ViewGroup)v.getParent().getParent()).findViewById(R.id.title)).setText(getContext().getString(R.string.rate_our_app));
					((TextView)((ViewGroup)v.getParent().getParent()).findViewById(R.id.yes)).setText(getContext().getString(R.string.sure));
				}else if(flagYes) {
					// A second yes after a first yes opens the store page through ACTION_VIEW,
					// sets the is_hide_rate_us preference and removes the card.
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("market://details?id=com.melrodor.android360"));
					context.startActivity(intent);            	
					PrefsStore.getInstance(context).putBoolean("is_hide_rate_us",true);
					rows.remove(rateUs);
					update();
				}else {
					// After a first no, the relabelled yes button starts a feedback email instead.
					DeviceUtils.sendFeedbackEmail(context, null, null);
					rows.remove(rateUs);
					update();
				}
				
	        }else{
	        	if(!flagYes && !flagNo) {
					flagNo = true;
					((TextView)((ViewGroup)v.getParent().getParent()).findViewById(R.id.title)).setText(getContext().getString(R.string.give_feedback));
					((TextView)((ViewGroup)v.getParent().getParent()).findViewById(R.id.yes)).setText(getContext().getString(R.string.sure));
				}else {
					// A second tap on no only dismisses the card.
					rows.remove(rateUs);
					update();
				}
	        }
		}
	};
	
    /**
     * A position past the end appends the card; a negative position makes ArrayList.add throw.
     */
    public void showRateUs(int position){
		// Removing any earlier card first keeps at most one card in rows.
		if(rateUs!=null) rows.remove(rateUs);
		// Resetting both flags starts the new card at its first question.
		flagYes = false;
		flagNo = false;
    	rateUs = LayoutInflater.from(getContext()).inflate(R.layout.item_card_rate_us, null, false);
    	((View)rateUs.findViewById(R.id.yes)).setOnClickListener(rateListener);
    	((View)rateUs.findViewById(R.id.no)).setOnClickListener(rateListener);
    	rows.add(position>rows.size()?rows.size():position, rateUs);
    	
    	update();
    }
    
    public void update(){
    	// Every child must be detached first because addView throws for a view that already has a
    	// parent.
    	this.removeAllViews();
		for(View v:rows){
			this.addView(v);
		}
    }
}
