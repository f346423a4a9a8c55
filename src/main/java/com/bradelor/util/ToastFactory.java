package com.bradelor.util;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

public class ToastFactory {

    /** The instance. */
    private static ToastFactory instance;
    
    private Toast toast=null;
    
    private TextView textView;
    /**
     * Gets the single instance of Toast Factory.
     *
     * @return single instance of Toast Factory
     */
    public static ToastFactory getInstance(){
        if(instance==null)
            instance=new ToastFactory();
        return instance;
    }

    /**
     * 取消正显示的Toast
     */
    public    void  cancelToast(){
    	
    	if(this.toast !=null){
    		toast.cancel();
    	}
    	
    }
    
    /**
     * show a Toast that will display msg.
     *
     * @param context the activity context
     * @param msg the msg that will display in Toast
     */
    public void showToast(Context context, String msg) {
    	// The application context from the first call is kept for the Toast's lifetime, and later contexts are
    	// ignored.
    	if (null == toast) 
    		toast = Toast.makeText(context.getApplicationContext(), msg , Toast.LENGTH_SHORT);
    	// This is needed on every call after the first, where the text set by makeText is stale.
    	toast.setText(msg);
    	toast.setDuration(Toast.LENGTH_SHORT);
    	toast.show();
        
    }


}
