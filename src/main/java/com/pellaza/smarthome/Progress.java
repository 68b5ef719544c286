/*
 * Wraps ProgressDialog as a modal progress display: a spinner when max is zero or negative,
 * otherwise a horizontal bar from 0 to max. The constructor configures and shows the dialog at
 * once, and update later changes the title, maximum and position. The back key always reports
 * mCancelFunc to wrapper.onProgressCancelled, and when a cancel function name is given, a Cancel
 * button does the same.
 */
package com.pellaza.smarthome;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Message;
import android.view.View;
import android.widget.Button;

public class Progress extends ProgressDialog 
    implements View.OnClickListener
    {
    /**
     * Built by the static block below, which XORs each character with one of five keys cycling by
     * position.
     */
    static final String LOG_TAG;

    // XOR-decode the tag string
    static
        {
        char[] chars = "".toCharArray();
        int i = 0;

        if (chars.length > 0) do
            {
            int key;

            switch ( i % 5 )
                {
                case 0:  key = 87;  break;
                case 1:  key = 59;  break;
                case 2:  key = 103; break;
                case 3:  key = 92;  break;
                default: key = 95;  break;
                }

            chars[i] = (char) ( key ^ chars[i] );
            i++;
            }
        while ( i < chars.length );

        LOG_TAG = new String(chars).intern();
        }

    String          mCancelFunc;
    wrapper         mWrapper;
    
    public Progress( wrapper w, String message, int max, String cancelFunc )
        {
        super( w );
        
        mWrapper = w;

        mCancelFunc = cancelFunc;
        
        boolean withCancel = mCancelFunc != null && mCancelFunc.length() > 0;
        
        if ( message != null && message.length() > 0 )
            {
            setTitle( message );
            }

        setIndeterminate( max <= 0 );
        setProgressStyle( max <= 0 ? ProgressDialog.STYLE_SPINNER : ProgressDialog.STYLE_HORIZONTAL );
        
        // Touching outside the dialog does not close it.
        setCancelable(false);
        
        if ( withCancel )
            {
            // Dialog buttons exist only after show(), so the click listener is attached below.
            setButton(DialogInterface.BUTTON_NEGATIVE, w.getText(android.R.string.cancel), Message.obtain( w.handler, 16384 ) );
            }
        
        if ( max > 0 )
            {
            setProgress(0); 
            setMax(max);
            }

        show();
        
        if ( withCancel )
            {
            // Replacing the dialog's own button listener sends the tap to onClick instead of
            // dismissing and posting the message set above.
            Button b = getButton( DialogInterface.BUTTON_NEGATIVE );
            
            if ( b != null )
                b.setOnClickListener( this );
            }
        }
    
    @Override
    public void onBackPressed()
        {
        mWrapper.onProgressCancelled( mCancelFunc );
        }
    
    @Override
    public void onClick( View view )
        {
        mWrapper.onProgressCancelled( mCancelFunc );
        }

    public void update( String message, int position, int max )
        {
        boolean indeterminate = isIndeterminate();
        
        if ( message != null && message.length() > 0 )
            {
            setTitle( message );
            }
        
        // With max positive, the middle test requires a determinate dialog, so a spinner ignores
        // new maxima; positions are likewise applied only when determinate.
        if ( max != 0 && ( indeterminate == max < 0 ) && max > 0 )
            {
            setMax(max);
            }

        if ( position >= 0 && !indeterminate ) 
            {
            setProgress(position);
            }
        }
    }
