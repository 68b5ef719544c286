/*
 * Builds and drives a navigation bar with a left button, a centred title, a right text or image
 * button, an optional segmented control and an optional centre image, all added as children of
 * mChild. The public Update call sets the tint, texts, visibility, segments and native function
 * names for both buttons. onClick later turns taps into DoNative calls or wrapper callbacks using
 * those names. onLayoutChildren places children by hand: the left button at the left margin, the
 * right button at the right, segments just left of it, and the title centred and then clamped into
 * the gap between. Asset images load through setImage, and ImageBtn narrows image buttons whose
 * height shrinks their image.
 */
package com.pellaza.smarthome;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.InputStream;

public class NavBar extends BarBase
    implements View.OnClickListener
    {
        /**
         * Filled once by the static block below; setImage uses entries 0 and 1 as the asset name
         * suffix and prefix, and addSegmented uses entry 2 as the split pattern.
         */
        final static private String[] decodedStrings;

        // XOR-decode the string table
        static
            {
            String[] encoded = { "", "", "" };

            decodedStrings = new String[ encoded.length ];

            for ( int n = 0; n < encoded.length; n++ )
                {
                char[] chars = encoded[n].toCharArray();
                int i = 0;

                if (chars.length > 0) do
                    {
                    int key;

                    // Each character is XORed with one of five keys chosen by its position modulo
                    // 5, so the key pattern repeats every five characters.
                    switch ( i % 5 )
                        {
                        case 0:  key = 39;  break;
                        case 1:  key = 46;  break;
                        case 2:  key = 88;  break;
                        case 3:  key = 108; break;
                        default: key = 34;  break;
                        }

                    chars[i] = (char) ( key ^ chars[i] );
                    i++;
                    }
                while ( i < chars.length );

                decodedStrings[n] = new String(chars).intern();
                }
            }


        /**
         * Pixel margins used both in the LayoutParams built by setupButton and in the hand
         * placement done by onLayoutChildren.
         */
        protected final static int LR_MARGIN = 2;
        protected final static int TOP_MARGIN = 4;

        /**
         * Native function names for the two buttons, stored at the end of the public Update and
         * passed to DoNative in onClick when non-empty.
         */
        String mLeftFunc, mRightFunc;
        
        /**
         * Field initializers run after the BarBase constructor, so mChild already exists here and
         * the left button becomes its first child, ahead of the title and right buttons added in
         * the constructor body.
         */
        Button              mLeft = addTextButton( View.INVISIBLE, R.drawable.navleft, true, 0 );
        TextView            mTitle;
        Button              mRight;
        ImageButton         mRightImage;

        /**
         * Views of the current segmented control, or null when none is shown; removeSegmented
         * detaches them from mChild before dropping the array.
         */
        View []             mSegmented;
        /**
         * Index of the highlighted segment, defaulting to 0; onClick and setSelectedSegment
         * compare against it to ignore taps on the segment already chosen.
         */
        int                 mSelectedSegment;

        /**
         * Image shown in place of the title when Update receives a centre image name; a new view
         * replaces it on each such call.
         */
        ImageView           mCentreImage;
        
        //////////////////////////////////
        
        private void Update( TextView tv, String text, Boolean showWhenDefined )
            {
            // A null text counts as empty, and the view is shown only when the text is non-empty
            // and showWhenDefined is true; otherwise it stays in the row but INVISIBLE.
            if ( text == null ) text = "";
            
            tv.setText(text);

            int vis = View.INVISIBLE;
            if ( text.length() != 0 )
                {
                if ( showWhenDefined ) 
                    {
                    vis = View.VISIBLE;
                    }
                }
                
            tv.setVisibility(vis);
            }
        
        private ImageButton addImageButton( int initialVisibility, int backgroundRsrcId, boolean fill )
            {
            // ImageBtn rather than a plain ImageButton, so the width follows the image when the
            // height scales it down.
            ImageButton ib = new ImageBtn( mWrapper );
            
            setupButton( ib, initialVisibility, backgroundRsrcId, fill );
            
            ib.setScaleType( ImageView.ScaleType.CENTER_INSIDE );
            // Sixteen pixels on each side; ImageBtn.onMeasure adds this horizontal padding back
            // when it recomputes the width.
            ib.setPadding(16,1,16,1);

            return ib;
            }

        private Button addTextButton( int initialVisibility, int backgroundRsrcId, boolean fill, int extraHPad )
            {
            Button b = new Button(mWrapper);
            
            setupButton( b, initialVisibility, backgroundRsrcId, fill );
            
            b.setTextColor( 0xFFffffff );

            // extraHPad widens both sides on top of the padding the background drawable gave the
            // button; segment buttons pass LR_MARGIN * 2, which is 4.
            if ( extraHPad != 0 )
                {
                b.setPadding( b.getPaddingLeft()+extraHPad, b.getPaddingTop(), b.getPaddingRight()+extraHPad, b.getPaddingBottom() );
                }
            
            return b;
            }       
        
        private void deselectSegment( int i )
            {
            View sv = mSegmented[i];

            sv.setSelected(false);
            
            // Only text segments change colour; image segments rely on the selected state alone.
            if ( sv instanceof TextView )
                {
                TextView tv = (TextView) sv;
                tv.setTextColor( 0xFFffffff );  // white
                }
            }
        
        private void selectSegment( int i )
            {
            // Does not clear the previous segment; callers either deselect it first, as
            // setSelectedSegment does, or call this on a freshly built set, as addSegmented does.
            mSelectedSegment = i;
    
            View sv = mSegmented[i];
    
            sv.setSelected(true);
            
            if ( sv instanceof TextView )
                {
                TextView tv = (TextView) sv;
                tv.setTextColor( 0xFF000000 );  // black
                }
            
            }

        private boolean setImage( ImageView iv, String imageName )
            {
            boolean result = true;

            // Returns false on any exception, such as a missing asset, leaving the view's previous
            // drawable in place; the public Update uses the result to fall back to the text
            // button.
            try
                {
                // The suffix is appended unless the name already contains it somewhere after its
                // first character.
                String suffix = imageName.indexOf( decodedStrings[0] ) > 0 ? "" : decodedStrings[0];
                String assetName = decodedStrings[1] + imageName + suffix;
                InputStream is = mWrapper.getAssets().open( assetName );
                iv.setImageDrawable( Drawable.createFromStream( is, assetName ) );
                is.close();
                }
            catch ( Exception e )
                {
                result = false;
                }
            return result;
            }

        private void setSelectedSegment( int i )
            {
            // Choosing the current index again does nothing, so the view is not deselected and
            // reselected.
            if ( i != mSelectedSegment )
                {
                deselectSegment(mSelectedSegment);
                selectSegment(i);
                }
            }
        
        private void setupButton( View v, int initialVisibility, int backgroundRsrcId, boolean fill )
            {
            // fill gives a wrap-content height; without it the view stretches to the row's height,
            // which ImageBtn then uses to scale its image.
            int h = fill ? LinearLayout.LayoutParams.WRAP_CONTENT : LinearLayout.LayoutParams.MATCH_PARENT;
            
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, h, 0 );
            
            // The bottom margin is a fixed 6, unlike the other three sides.
            llp.setMargins( LR_MARGIN, TOP_MARGIN, LR_MARGIN, 6 );
            
            v.setLayoutParams(llp);
            
            v.setVisibility(initialVisibility);
            // Every created button reports to this bar's onClick, which tells them apart by
            // identity.
            v.setOnClickListener( this );
            v.setBackgroundResource( backgroundRsrcId );
            
            // Appended after existing children, so segments created later sit after the right
            // buttons in mChild's child order.
            mChild.addView(v);
            }
        
        //////////////////////////////////
        
        public NavBar( wrapper w )
            {
            super( w, false, true );

            //////////////////////////////////
            
            mTitle = new TextView(w);
        
            // Width 1 with weight 1 lets the title take whatever width the zero-weight buttons
            // leave, while onLayoutChildren later centres it itself.
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams( 1, LinearLayout.LayoutParams.WRAP_CONTENT, 1f );
        
            mTitle.setLayoutParams(llp);
        
            // Hidden until Update gives it non-empty text.
            mTitle.setVisibility(View.INVISIBLE);
            mTitle.setTypeface( Typeface.DEFAULT, Typeface.BOLD );
            mTitle.setTextSize( 18 );
            mTitle.setTextColor( 0xFFffffff );
            mTitle.setSingleLine();
            mTitle.setEllipsize(TextUtils.TruncateAt.END);
            mTitle.setGravity( Gravity.CENTER_HORIZONTAL );
        
            mChild.addView(mTitle);

            ///////////////////////
        
            mRight = addTextButton( View.INVISIBLE, R.drawable.navright, true, 0 );
            
            // The image variant starts GONE so it takes no space until Update shows it for visType
            // 1.
            mRightImage = addImageButton( View.GONE, R.drawable.navright, false );
            }
        
        //////////////////////////////////
        
        public void Update( int visType, int selIndex, 
                            String tint, String left, String title, String right, 
                            String leftBtnFunction, String rightBtnFunction, 
                            String centreImage, String tintSecondary )
            {
            boolean flag = wrapper.flowFlag;
            
            boolean showRight;
            
            SetTint( tint, tintSecondary );
            
            Update( mLeft, left, true );
            
            // Without a right text, the right button reuses the left text but showRight keeps it
            // INVISIBLE.
            if ( right == null ) 
                {
                right = left;
                showRight = false;
                }
            else
                {
                showRight = true;
                }
            
            // visType 2 builds text segments from the right text and visType 3 builds image
            // segments; the right text is then cleared so the right text button hides.
            if ( visType == 2 || visType == 3 )
                {
                mRightImage.setVisibility(View.GONE);
                addSegmented( right, selIndex, visType == 3 );
                right = "";
                }

            // Any other visType removes existing segments first.
            if ( ( visType != 2 && visType != 3 ) || flag )
                {
                removeSegmented();
                
                // visType 1 treats the right text as an asset image name: when it loads, the text
                // is cleared so only the image button shows; when it fails, the text button shows
                // the name instead.
                if ( visType == 1 && right.length() > 0 )
                    {
                    if ( setImage( mRightImage, right ) )
                        {
                        mRightImage.setVisibility(View.VISIBLE);
                        
                        right = "";
                        
                        if ( flag )
                            {
                            mRightImage.setVisibility(View.GONE);
                            }
                        }
                    }
                else
                    {
                    mRightImage.setVisibility(View.GONE);
                    }
                }
            
            // An empty right hides the text button even when showRight is true.
            Update( mRight, right, showRight );
            
            // Middle title:
            
            Update( mTitle, title, true );
            
            // Centre image:
                
            if ( centreImage.length() > 0 )
                {
                // A centre image replaces the title, which is blanked and hidden.
                Update( mTitle, "", false );

                // Any earlier centre image is detached first so repeated calls do not stack
                // images.
                if ( mCentreImage != null ) 
                    {
                    mChild.removeView(mCentreImage);
                    mCentreImage = null;
                    }
                
                mCentreImage = new ImageView(mWrapper);
                
                // A failed load is ignored here; the view is still added, just without a drawable.
                setImage( mCentreImage, centreImage );
            
                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 119f );
                        
                llp.setMargins( -76, TOP_MARGIN, LR_MARGIN, 6 );
            
                mCentreImage.setLayoutParams(llp);
            
                mCentreImage.setVisibility(View.VISIBLE);
                mChild.addView(mCentreImage);
                
                if ( flag )
                    {
                    mChild.removeView(mCentreImage);
                    mCentreImage = null;
                    }
                }
            else
                {
                mChild.removeView(mCentreImage);
                mCentreImage = null;
                }
            
            // Functions:
            
            mLeftFunc = leftBtnFunction;
            mRightFunc = rightBtnFunction;
            }
        
        void addSegmented( String segmentText, int selIndex, boolean imageMode )
            {
            boolean flag = wrapper.flowFlag;

            // Old segments go first so the array and mChild never hold two sets.
            removeSegmented();
            
            // split takes a regular expression and drops trailing empty pieces.
            String[] segments = segmentText.split(decodedStrings[2]);
            
            // Fewer than two pieces means no segmented control at all, leaving mSegmented null and
            // the selection untouched.
            if ( segments != null && segments.length >= 2 )
                {
                mSegmented = new View[ segments.length ];
                
                for ( int i = 0; i < segments.length; i++ )
                    {
                    String text = segments[i];

                    // The first piece gets the left tab, the last gets the right tab and the rest
                    // get the middle one; three pieces give left, mid, right, and two give left,
                    // right.
                    int backgroundRsrcId = 
                        i == 0 ? R.drawable.navtableft : 
                        i == segments.length - 1 ? R.drawable.navtabright : R.drawable.navtabmid;

                    View v;

                    if ( imageMode )
                        {
                        ImageButton ib = addImageButton( View.VISIBLE, backgroundRsrcId, false );
                        v = ib;
                        // In image mode each piece is an asset name; a failed load leaves the
                        // button without an image.
                        setImage( ib, text );

                        if ( flag )
                            {
                            Button b = addTextButton( View.VISIBLE, backgroundRsrcId, true, LR_MARGIN * 2 );
                            v = b;
                            b.setText( text );
                            }
                        }
                    else
                        {
                        Button b = addTextButton( View.VISIBLE, backgroundRsrcId, true, LR_MARGIN * 2 );
                        v = b;
                        b.setText( text );
                        }

                    mSegmented[i] = v;

                    if ( flag ) break;
                    }

                // selIndex must lie within the pieces, or the array access throws.
                selectSegment( selIndex );
                }
            }

        @Override
        public void onClick( View v )
            {
            boolean isLeft = false;
            boolean flag = wrapper.flowFlag;

            // Segment taps are matched first, by identity, and always end here; only an actual
            // change of selection is reported to the wrapper.
            if ( mSegmented != null )
                {
                for ( int i = 0; i < mSegmented.length; i++ )
                    {
                    if ( mSegmented[i] == v )
                        {
                        if ( i != mSelectedSegment )
                            {
                            setSelectedSegment(i);
                            mWrapper.onNavBarSelection(i);
                            }
                        return;
                        }

                    if ( flag ) break;
                    }
                }

            // Hidden views ignore taps, and any visible non-segment view other than mLeft counts
            // as the right side, which covers both the text and image right buttons.
            if ( v.getVisibility() == View.VISIBLE )
                {
                if ( v == mLeft )
                    {
                    isLeft = true;
                    }

                String func = isLeft ? mLeftFunc : mRightFunc;

                // A non-empty function name runs natively in place of the generic onNavBarButton
                // callback.
                if ( func != null && func.length() > 0 )
                    {
                    mWrapper.DoNative( func );

                    if ( !flag ) return;
                    }

                mWrapper.onNavBarButton( isLeft );
                }
            }

        @Override
        protected void onLayoutChildren( boolean changed, int l, int t, int r, int b )
            {
            boolean flag = wrapper.flowFlag;
            View rightView = null;

            // Coordinates are relative to this view, so the usable width is r - l; rightEdge
            // shrinks and leftEdge grows as each side is placed.
            int rightEdge = r - l;
            int leftEdge;

            if ( mLeft.getVisibility() == View.VISIBLE )
                {
                positionChild( mLeft, LR_MARGIN, TOP_MARGIN, false );
                leftEdge = mLeft.getRight() + LR_MARGIN;
                }
            else
                {
                leftEdge = 0;
                }

            // The text button takes precedence when both right views are visible.
            if ( mRight.getVisibility() == View.VISIBLE )
                {
                rightView = mRight;
                }
            else if ( mRightImage.getVisibility() == View.VISIBLE )
                {
                rightView = mRightImage;
                }

            if ( rightView != null )
                {
                rightEdge -= LR_MARGIN;
                // With alignRight, positionChild treats rightEdge as the view's right side.
                positionChild( rightView, rightEdge, TOP_MARGIN, true );
                rightEdge = rightView.getLeft() - LR_MARGIN;
                }

            if ( mSegmented != null )
                {
                // All segments share the width of the widest one
                int segWidth = 0;

                for ( int i = 0; i < mSegmented.length; i++ )
                    {
                    segWidth = Math.max( segWidth, mSegmented[i].getWidth() );

                    if ( flag ) break;
                    }

                // For example, with rightEdge 266, three segments and a widest width of 60,
                // rightEdge becomes 266 - 182 = 84, segments span 84-144, 144-204 and 204-264, and
                // the later margin leaves 82 for the title.
                rightEdge -= mSegmented.length * segWidth + LR_MARGIN;

                for ( int i = 0; i < mSegmented.length; i++ )
                    {
                    View sv = mSegmented[i];
                    sv.layout( segWidth * i + rightEdge, TOP_MARGIN, ( i + 1 ) * segWidth + rightEdge, sv.getHeight() + TOP_MARGIN );

                    if ( flag ) break;
                    }

                rightEdge -= LR_MARGIN;
                }

            if ( mTitle.getVisibility() == View.VISIBLE )
                {
                int width = mTitle.getWidth();
                int height = mTitle.getHeight();

                // The title is centred on the whole bar, pushed left off the right obstacles, then
                // pushed right off the left button, so the left side wins an overlap; with a bar
                // of 320, a title of 100, rightEdge 82 and leftEdge 40, x goes 110, -18, 40 and
                // the width is cut to 42.
                int x = ( r - l - width ) / 2;

                if ( x + width > rightEdge )
                    {
                    x = rightEdge - width;
                    }

                if ( x < leftEdge )
                    {
                    x = leftEdge;
                    }

                int w = x + width > rightEdge ? rightEdge - x : width;
                // Centred vertically in the full bar height, ignoring TOP_MARGIN.
                int y = ( b - t - height ) / 2;

                mTitle.layout( x, y, w + x, height + y );
                }
            }

        protected void positionChild( View v, int x, int y, boolean alignRight )
            {
            // Keeps the view's current width and height; alignRight makes x the right edge instead
            // of the left.
            int width = v.getWidth();

            if ( alignRight )
                {
                x -= width;
                }

            v.layout( x, y, width + x, v.getHeight() + y );
            }

        void removeSegmented()
            {
            boolean flag = wrapper.flowFlag;

            if ( mSegmented != null )
                {
                for ( int i = 0; i < mSegmented.length; i++ )
                    {
                    if ( mSegmented[i] != null )
                        {
                        mChild.removeView( mSegmented[i] );
                        }

                    if ( flag ) break;
                    }
                }

            // Cleared even when nothing was shown, so later layout and clicks see no segments.
            mSegmented = null;
            }

        /**
         * ImageButton whose measured width is reduced to fit its image once the available height
         * forces the image below its intrinsic height.
         */
        static class ImageBtn extends ImageButton 
            {
            public ImageBtn( Context context )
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
                
                // Height left for the image inside the vertical padding.
                int hmax = height - ph;
                
                // Shrink the width to match the scaled-down image when the height is constrained
                if ( hmax > 0 && ih > 0 && hmax < ih )
                    {
                    // Intrinsic width scaled by hmax / ih and rounded up, plus padding: for a
                    // 96x64 image, padding 32 wide and 2 tall, and a height of 42, hmax is 40 and
                    // the width is (3840 + 63) / 64 + 32 = 92.
                    int wmax = ( iw * hmax + ih - 1 )/ih + pw;
                    
                    if ( wmax != width )
                        {
                        // Only the width changes; the measured height is kept.
                        setMeasuredDimension( wmax, height );
                        }
                    }
                }
            
            }
    }
