/*
 * Books cinema tickets for one show. onCreate reads the show, programme and date extras that
 * launch puts on the intent, fills the header, and asks the server for ticket classes. The class
 * response is stored in mScheduleShowClassItems, and one table row is built for each product of
 * the first class. Each row's plus and minus buttons change a quantity view found by the tag
 * "qty_"+productId. Proceed reads those quantities back by the same tags and POSTs a pipe-joined
 * booking string, and a valid reply opens OrderSummaryActivity.
 */
package ticketnew.mayomovieworld.com.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import ticketnew.mayomovieworld.com.MayoMovieWorldApplication;
import ticketnew.mayomovieworld.com.R;
import ticketnew.mayomovieworld.com.model.ClassResponse;
import ticketnew.mayomovieworld.com.model.ProgramItem;
import ticketnew.mayomovieworld.com.model.ScheduleProductItem;
import ticketnew.mayomovieworld.com.model.ScheduleShowClassItem;
import ticketnew.mayomovieworld.com.model.ScheduleShowTime;
import ticketnew.mayomovieworld.com.model.TransResponseItem;
import ticketnew.mayomovieworld.com.toolbox.GsonRequest;
import ticketnew.mayomovieworld.com.ui.widget.AppDialog;
import ticketnew.mayomovieworld.com.utils.AnalyticsManager;
import ticketnew.mayomovieworld.com.utils.LogUtils;
import ticketnew.mayomovieworld.com.utils.URLs;
import ticketnew.mayomovieworld.com.utils.WordUtils;

public class TicketActivity extends BaseActivity implements AppDialog.AppDialogListener{

	private static final String TAG = LogUtils.makeLogTag(TicketActivity.class);	

	/**
	 * Intent extra keys shared by launch, which writes them, and onCreate, which reads them back.
	 */
	public static final String EXTRA_SCHEDULE_ITEM = "TicketActivity:ScheduleItem";
	public static final String EXTRA_PROGRAM_ITEM = "TicketActivity:ProgramItem";
	public static final String EXTRA_SHOW_DATE = "TicketActivity:ShowDate";
	private Handler mHandler = new Handler();
	private AppDialog mDialog;
	private ScheduleShowTime mScheduleItem;
	private ProgramItem mProgramItem;
	/**
	 * Starts empty so the Proceed listener's size check fails, doing nothing, until the class
	 * response has filled it.
	 */
	private ArrayList<ScheduleShowClassItem> mScheduleShowClassItems;
	private GsonRequest<TransResponseItem> gsonTransRespRequest;
	private Gson mGson;
	private TextView mTitle;
	private TextView mSubtitle;
	private TextView mEventDate;
	private TableLayout mTicketsView;
	private Button mProceed;

	private static final String SCREEN_LABEL = "Tickets";

	/**
	 * Default cap used only until constructLayoutForClass replaces it with the first class's
	 * MaxTicketsPerTrans.
	 */
	int maxTicketsPerTrans = 6;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ticket);

		Toolbar toolbar = getActionBarToolbar();
		if(null!=toolbar){
			toolbar.setNavigationIcon(R.drawable.ic_up);
			toolbar.setNavigationOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View view) {
					TicketActivity.this.finish();
				}                
			});
			// The title is set from a message posted to the main thread rather than directly, so
			// it is applied only after onCreate has returned.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					toolbar.setTitle("Book Tickets");
				}
			});
		}

		mHandler = new Handler();

		AnalyticsManager.sendScreenView(SCREEN_LABEL);

		mDialog  = AppDialog.getInstance(this);

		mGson = new Gson();

		// The casts assume launch stored Serializable ScheduleShowTime and ProgramItem objects
		// under these keys.
		mScheduleItem = (ScheduleShowTime) getIntent().getSerializableExtra(EXTRA_SCHEDULE_ITEM);
		mProgramItem = (ProgramItem) getIntent().getSerializableExtra(EXTRA_PROGRAM_ITEM);
		String showDate = getIntent().getExtras().getString(EXTRA_SHOW_DATE);
		mScheduleShowClassItems = new ArrayList<ScheduleShowClassItem>();

		mTitle = (TextView)findViewById(R.id.movie_title);
		mSubtitle = (TextView)findViewById(R.id.movie_language);
		mEventDate = (TextView)findViewById(R.id.movie_event);
		mTicketsView = (TableLayout) findViewById(R.id.tblTickets);     
		mProceed = (Button)findViewById(R.id.btnProceed);

		mTitle.setText(WordUtils.capitalize(mProgramItem.Description.toLowerCase(),null));
		mSubtitle.setText(mProgramItem.Language);
		// Example: showDate "Fri 12" and Show_Time "7:30 PM" display "Showtime : Fri 12 7:30 PM".
		mEventDate.setText("Showtime : "+showDate+" "+mScheduleItem.Show_Time);

		mProceed.setOnClickListener(OnProceedClickListener);

		// The spinner started here is stopped by both the success and error listeners of the class
		// request.
		showProgress();
		makeClassHttpRequest();  

	}

	public void makeClassHttpRequest(){
		// The class list is requested for this show's CID, Schedule_ID, PID and Show_Date.
		String requestUrl = URLs.getClass(TicketActivity.this, mScheduleItem.CID, mScheduleItem.Schedule_ID, mScheduleItem.PID,mScheduleItem.Show_Date);
		Uri.Builder builder = Uri.parse(requestUrl).buildUpon();
		LogUtils.LOGD(TAG,builder.toString());
		GsonRequest<ClassResponse> gsonObjRequest = new GsonRequest<ClassResponse>(
				Request.Method.GET, builder.toString(), ClassResponse.class,
				null,
				new Response.Listener<ClassResponse>() {

					@Override
					public void onResponse(final ClassResponse response) {
						try{
							// "0" means success and "1" carries a server message to show. Any
							// other code shows no dialog but still reaches stopProgress. An
							// exception, such as a null response or list, falls into the catch and
							// shows the generic connection error.
							if(response.strErrorCode.equals("0")){
								mScheduleShowClassItems = response.ScheduleShowClassItems;
								if(mScheduleShowClassItems.size()>0){
									constructLayoutForClass(response.ScheduleShowClassItems);
								}else{
									mDialog.withTitle(getResources().getString(R.string.dialog_title)).withMessage("Price not available. Please try again later.").withTag("50").isButton2Visible(View.INVISIBLE).show();
								}
							} else if (response.strErrorCode.equals("1")){
								mDialog.withTitle(getResources().getString(R.string.dialog_title)).withMessage(response.strErrorMessage).withTag("50").isButton2Visible(View.INVISIBLE).show();
							}

						}catch(Exception e){
							mDialog.withTitle(getResources().getString(R.string.dialog_title)).withMessage(R.string.common_connection_error).withTag("50").isButton2Visible(View.INVISIBLE).show();
						}
						// Runs after every branch above, including the catch, so the spinner is
						// always stopped once a response arrives.
						stopProgress();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						stopProgress();
						// Maps the Volley error type to a message: no connection, timeout, or a
						// generic error for anything else.
						if(error instanceof NoConnectionError){
							mDialog.withTitle(getResources().getString(R.string.dialog_title)).withMessage(R.string.no_connection_error).withTag("50").isButton2Visible(View.INVISIBLE).show();
						} else if((error instanceof TimeoutError )){
							mDialog.withTitle(getResources().getString(R.string.dialog_title)).withMessage(R.string.connection_timeout).withTag("50").isButton2Visible(View.INVISIBLE).show();
						} else {
							mDialog.withTitle(getResources().getString(R.string.dialog_title)).withMessage(R.string.common_connection_error).withTag("50").isButton2Visible(View.INVISIBLE).show();
						}
					}
				});
		// The tag lets Volley's cancelAll target this request.
		gsonObjRequest.setTag("SHOW_CLASS_REQUEST");
		MayoMovieWorldApplication.getInstance().addToRequestQueue(gsonObjRequest);
	}

	/**
	 * Builds the ticket table from the first class item only, appending one row per product to
	 * whatever rows the table already holds.
	 */
	private void constructLayoutForClass(ArrayList<ScheduleShowClassItem> showClassItems){

		try{

			if(showClassItems.size()>0){

				ScheduleShowClassItem scheduleShowClassItem = showClassItems.get(0);
				maxTicketsPerTrans = scheduleShowClassItem.MaxTicketsPerTrans;

				int indexmod = 0;
				for(int i=0; i< scheduleShowClassItem.products.size();i++){
					ScheduleProductItem scheduleProductItem = scheduleShowClassItem.products.get(i);
					// Alternates row colours: i=0 uses the odd background, i=1 the even one, i=2
					// the odd one again.
					indexmod = i%2;
					TableRow tableRow = (TableRow)getLayoutInflater().inflate(R.layout.ticket_item_button_template, null);
					TextView mTypeDesc = (TextView)tableRow.findViewById(R.id.tvTypeDesc);
					TextView mTypeRate = (TextView)tableRow.findViewById(R.id.tvTypeRate);   
					TextView mTypeQty = (TextView)tableRow.findViewById(R.id.tvTypeQty);
					Button mTypeMinus = (Button)tableRow.findViewById(R.id.btnTicketMinus);
					Button mTypePlus = (Button)tableRow.findViewById(R.id.btnTicketPlus);
					// The buttons hold the raw productId and the quantity view holds
					// "qty_"+productId. The listeners and Proceed rebuild that tag to find the
					// view in the whole table. Product ids must therefore be unique, because
					// findViewWithTag returns only one match.
					tableRow.setTag("tr_"+scheduleProductItem.productId);
					mTypeMinus.setTag(scheduleProductItem.productId);
					mTypePlus.setTag(scheduleProductItem.productId);
					mTypeQty.setTag("qty_"+scheduleProductItem.productId);

					mTypeDesc.setText(scheduleProductItem.ShortDescription);
					mTypeRate.setText("€ "+String.valueOf(scheduleProductItem.productRate));
					mTypeQty.setText("0");
					if(indexmod==0){
						tableRow.setBackgroundResource(R.color.ticket_row_odd_bg);
					}else{
						tableRow.setBackgroundResource(R.color.ticket_row_even_bg);
					}

					mTypeMinus.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							try{
								String tagpid = v.getTag().toString();
								TextView tvQty = (TextView)mTicketsView.findViewWithTag("qty_"+tagpid);
								if(tvQty!=null){
									// The text is only ever set by this class to a whole number,
									// starting from "0". Any parse failure is caught and printed,
									// and the count is left unchanged.
									int currQty = Integer.valueOf(tvQty.getText().toString());  
									// Stops the count at zero; pressing minus at 0 rewrites "0".
									if(currQty>0){
										currQty--;
									}
									tvQty.setText(String.valueOf(currQty));
								}
							}catch(Exception e){
								e.printStackTrace();
							}
						}
					});

					mTypePlus.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							try{
								String tagpid = v.getTag().toString();
								TextView tvQty = (TextView)mTicketsView.findViewWithTag("qty_"+tagpid);
								if(tvQty!=null){
									int currQty = Integer.valueOf(tvQty.getText().toString());
									// Each product row is capped at maxTicketsPerTrans separately.
									// The combined total is checked only when Proceed is pressed.
									if(currQty<maxTicketsPerTrans){
										currQty++;
									}
									tvQty.setText(String.valueOf(currQty));
								}
							}catch(Exception e){
								e.printStackTrace();
							}
						}
					});

					mTicketsView.addView(tableRow);
				}
			}
		}catch(Exception e){
			// Any exception while inflating or filling rows shows the generic error dialog, and
			// pressing its button closes the screen.
			mDialog.withTitle(getResources().getString(R.string.dialog_title)).withMessage(R.string.common_connection_error).withTag("50").isButton2Visible(View.INVISIBLE).show();
		}
	}

	private View.OnClickListener OnProceedClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			AnalyticsManager.sendEvent(SCREEN_LABEL, "click", "Book");
			// Ignores taps until the class list has arrived with at least one item.
			if((mScheduleShowClassItems.size()>0)){

				ScheduleShowClassItem scheduleShowClassItem = mScheduleShowClassItems.get(0);     
				// TmpTotalTickets sums the chosen counts. TotalTickets weights each count by the
				// product's Quantity, and TotalAmount sums rate times count. Example: a product
				// with Quantity 2, rate 10 and count 3 adds 3, 6 and 30 to them.
				int TotalTickets = 0, TmpTotalTickets = 0, TotalAmount = 0, currQty = 0, pickedProducts = 0;
				String strDetails = "";
				StringBuilder tmpString = new StringBuilder();
				for(int i=0; i< scheduleShowClassItem.products.size();i++){
					ScheduleProductItem scheduleProductItem = scheduleShowClassItem.products.get(i);
					// Uses the same "qty_" tag that constructLayoutForClass gave each quantity
					// view; a product with no row is skipped.
					TextView tvQty = (TextView)mTicketsView.findViewWithTag("qty_"+scheduleProductItem.productId);
					if(tvQty!=null){
						currQty = Integer.valueOf(tvQty.getText().toString());				
						if(currQty>0){
							TmpTotalTickets += currQty;
							TotalTickets += (scheduleProductItem.Quantity * currQty);
							TotalAmount += (scheduleProductItem.productRate*currQty);
							tmpString.append(scheduleProductItem.productId);
							tmpString.append("_");
							tmpString.append(currQty);
							tmpString.append("^");
							pickedProducts++;
						}
					}
				}
				if(pickedProducts>0){

					// The limit is checked against the number of rows the user picked, not against
					// TotalTickets. Rows whose Quantity is above 1 can therefore reach the server
					// with more seats than maxTicketsPerTrans.
					if(TmpTotalTickets <= maxTicketsPerTrans){
						// Drops the trailing "^" from the product list. This only runs when
						// pickedProducts > 0, so at least one "id_qty^" entry exists and the length
						// is at least 1.
						// Example: products 12 and 15 with 2 and 1 tickets give "12_2^15_1^",
						// which becomes "12_2^15_1".
						strDetails = tmpString.toString().substring(0, tmpString.toString().length() - 1);
						// Example: CID 3, Schedule_ID 40 and details "12_2^15_1" join into
						// "Android v1.0|3|40|12_2^15_1".
						String[] arr = new String[] {"Android v1.0", String.valueOf(mScheduleItem.CID), String.valueOf(mScheduleItem.Schedule_ID), strDetails};
						final String strFormatString = TextUtils.join("|", arr);        
						LogUtils.LOGD(TAG, strFormatString);
						// The same joined string is passed to URLs.getBS and is also sent as the
						// form field "d" by getParams.
						String requestUrl = URLs.getBS(MayoMovieWorldApplication.getContext(), strFormatString);
						Uri.Builder builder = Uri.parse(requestUrl).buildUpon();
						LogUtils.LOGD(TAG,builder.toString());

						// Both listeners of this request call stopProgress, in the success case
						// after all branches.
						showProgress();

						StringRequest stringRequest = new StringRequest(Request.Method.POST, builder.toString(),
								new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {		        	        	   
								try{
									// A null or unparsable body throws inside the try and shows
									// the generic connection error.
									TransResponseItem transResponseItem = mGson.fromJson(response, TransResponseItem.class);            			
									LogUtils.LOGD(TAG, String.valueOf(response));
									// -50 shows the server's own message. Otherwise the booking
									// counts as valid only when Online_TransactionId is at least 0
									// and TransactionId is above 0. Example: 0 and 815 open the
									// summary; 0 and 0 show the generic error. This activity stays
									// open after the summary is launched.
									if(transResponseItem.StatusCode == -50){
										mDialog.withTitle(getResources().getString(R.string.dialog_title)).withMessage(transResponseItem.StatusMessage).withTag("50").isButton2Visible(View.INVISIBLE).show();            					
									}else{
										if(transResponseItem.Online_TransactionId >= 0 && transResponseItem.TransactionId > 0){
											OrderSummaryActivity.launch(TicketActivity.this, transResponseItem);
										}else{
											mDialog.withTitle(getResources().getString(R.string.dialog_title)).withMessage(R.string.common_connection_error).withTag("50").isButton2Visible(View.INVISIBLE).show();
										}
									}

								} catch(Exception e){                			
									mDialog.withTitle(getResources().getString(R.string.dialog_title)).withMessage(R.string.common_connection_error).withTag("50").isButton2Visible(View.INVISIBLE).show();
								}

								stopProgress();	        	    

							}
						}, 
						new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								if(error instanceof NoConnectionError){
									mDialog.withTitle(getResources().getString(R.string.dialog_title)).withMessage(R.string.no_connection_error).withTag("50").isButton2Visible(View.INVISIBLE).show();
								} else if((error instanceof TimeoutError )){
									mDialog.withTitle(getResources().getString(R.string.dialog_title)).withMessage(R.string.connection_timeout).withTag("50").isButton2Visible(View.INVISIBLE).show();
								} else {
									mDialog.withTitle(getResources().getString(R.string.dialog_title)).withMessage(R.string.common_connection_error).withTag("50").isButton2Visible(View.INVISIBLE).show();
								}
								stopProgress();
							}
						}) {
							@Override
							protected Map<String, String> getParams() throws AuthFailureError {
								LogUtils.LOGD("strFormatString", "strFormatString");
								// Volley sends this map as the form body of the POST.
								Map<String, String> params = new HashMap<String, String>();
								params.put("d", strFormatString);                      
								return params;
							}

						};

						// The tag lets Volley's cancelAll target this request.
						stringRequest.setTag("TRANS_REQUEST");
						MayoMovieWorldApplication.getInstance().addToRequestQueue(stringRequest);

					} else{
						// Example: with a cap of 6, picking 4 adult and 3 child tickets gives 7
						// and shows this toast without sending anything.
						Toast.makeText(MayoMovieWorldApplication.getContext(), "Cannot book more than "+maxTicketsPerTrans+" tickets per transaction", Toast.LENGTH_LONG).show();
					}

				} else{
					Toast.makeText(MayoMovieWorldApplication.getContext(), "Please choose at least 1 ticket.", Toast.LENGTH_LONG).show();
				}
			}
		}            
	};

	/**
	 * Starts this screen with the three extras onCreate expects. The open animation is paired with
	 * the reverse one in onBackPressed.
	 */
	public static void launch(BaseActivity activity, ScheduleShowTime item, ProgramItem programItem, String showDate) {
		Intent intent = new Intent(activity, TicketActivity.class);
		intent.putExtra(EXTRA_SCHEDULE_ITEM,  item);
		intent.putExtra(EXTRA_PROGRAM_ITEM,  programItem);
		intent.putExtra(EXTRA_SHOW_DATE,  showDate);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
	}

	@Override
	public void onDialogPositiveClick(Dialog dialog, int tagid) {
		// Every dialog this activity shows is tagged "50", so either button dismisses it and
		// closes the screen.
		if(tagid==50){
			dialog.dismiss();
			TicketActivity.this.finish();
		}
	}

	@Override
	public void onDialogNegativeClick(Dialog dialog, int tagid) {
		// Same handling as the positive button, so either choice on an error dialog leaves the
		// screen.
		if(tagid==50){
			dialog.dismiss();
			TicketActivity.this.finish();
		}   
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Plays the reverse of the animation pair that launch used to open this screen.
		overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
	}

}
