package com.pellaza.smarthome;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageButton;

class NavBar$ImageBtn extends ImageButton 
    {
    public NavBar$ImageBtn( Context context )
        {
        super( context );
        }

    @Override
    protected void onMeasure( int iwidthMeasureSpec, int iheightMeasureSpec ) 
        {
        super.onMeasure( iwidthMeasureSpec, iheightMeasureSpec );
    
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int pw = getPaddingLeft() + getPaddingRight();
        int ph = getPaddingTop() + getPaddingBottom();
        
        Drawable drawable = getDrawable();

        if ( drawable == null )
            {
            return;
            }

        int iw = drawable.getIntrinsicWidth();
        int ih = drawable.getIntrinsicHeight();
        
        int hmax = height - ph;
        
        // Shrink the width to match the scaled-down image when the height is constrained
        if ( hmax > 0 && ih > 0 && hmax < ih )
            {
            int wmax = ( iw * hmax + ih - 1 )/ih + pw;
            
            if ( wmax != width )
                {
                setMeasuredDimension( wmax, height );
                }
            }
        }
    
    }
