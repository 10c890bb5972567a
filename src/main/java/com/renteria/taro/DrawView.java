/*
 * Draws a custom Android view from the static fields of GameState: up to seven sparkle images,
 * then, depending on GameState.state, either fifteen card backs or a fanned spread of cards in
 * which non-spread cards move between two points. The constructor loads a card-back bitmap and six
 * sparkle bitmaps once, except in the layout editor. Apart from setting layoutReady, onDraw only
 * reads game state, so callers must update GameState and invalidate the view to animate it. One
 * Rect and one Paint are reused for every bitmap drawn.
 */
package com.renteria.taro;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import res.R;

public class DrawView extends View
{
	/**
	 * Scratch holder reused for each resource lookup in the constructor; only the bitmaps taken
	 * from it are kept.
	 */
	BitmapDrawable drawable;
	Resources resources;
	Bitmap background;
	/**
	 * Six sparkle images, picked in onDraw by sparkle counter modulo 6.
	 */
	Bitmap bitmaps[] = new Bitmap[6];
	/**
	 * Reused for every draw; all four edges are set before each drawBitmap, so no value carries
	 * over from an earlier card.
	 */
	Rect rect;
	Paint paint;

	public DrawView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Layout editor previews stop here, leaving the bitmaps, rect and paint unset.
		if(true == isInEditMode())
			return;
		resources = getResources();
		drawable = (BitmapDrawable)resources.getDrawable(R.drawable.background);
		background = drawable.getBitmap();
		drawable = (BitmapDrawable)resources.getDrawable(R.drawable.card1);
		bitmaps[0] = drawable.getBitmap();
		drawable = (BitmapDrawable)resources.getDrawable(R.drawable.card2);
		bitmaps[1] = drawable.getBitmap();
		drawable = (BitmapDrawable)resources.getDrawable(R.drawable.card3);
		bitmaps[2] = drawable.getBitmap();
		drawable = (BitmapDrawable)resources.getDrawable(R.drawable.card4);
		bitmaps[3] = drawable.getBitmap();
		drawable = (BitmapDrawable)resources.getDrawable(R.drawable.card5);
		bitmaps[4] = drawable.getBitmap();
		drawable = (BitmapDrawable)resources.getDrawable(R.drawable.card6);
		bitmaps[5] = drawable.getBitmap();
		rect = new Rect();
		paint = new Paint();
		paint.setAntiAlias(true);
	}

	@Override
	public void onDraw(Canvas canvas)
	{
		// Set on every pass, so it turns true once the view has drawn its first frame.
		GameState.layoutReady = true;
		//draw card images
		if(1 == GameState.state && true == GameState.sparklesReady)
		{
			for(int i = 0; i < 7; i++)
			{
				// Sparkles with a negative counter are skipped this frame.
				int index = GameState.sparkles[i].counter;
				if(index < 0)
                    continue;

                // The rect is centred on the card, with half-width glowRadiusX and half-height
                // glowRadiusY, e.g. x=100, glowRadiusX=40 gives left 60, right 140.
                rect.left = (int) (GameState.sparkles[i].x - GameState.glowRadiusX);
                rect.right = (int) (GameState.sparkles[i].x + GameState.glowRadiusX);
                rect.bottom = (int) (GameState.sparkles[i].y + GameState.glowRadiusY);
                rect.top = (int) (GameState.sparkles[i].y - GameState.glowRadiusY);
				// The counter cycles through the six bitmaps, e.g. counter 8 gives 8 % 6 = 2, so
				// bitmaps[2]; the check above already keeps the counter non-negative.
				canvas.drawBitmap(bitmaps[Math.max(0, index % 6)], null, rect, paint);
			}
		}
		// In mode 0 only the sparkles are shown.
		if(GameState.mode == 0)
			return;
		if(true == GameState.isLoaded)
        {
            // While paused, no cards are drawn, only any sparkles from above.
            if(true == GameState.isPaused)
                return;

            switch(GameState.state)
            {
                case 111:
                case 112: case 113: case 114:
                    // States 111 to 114 draw fifteen card backs at cardX/cardY with no rotation.
                    for(int i = 0; i < 15; i++)
                    {
                        // The bitmap is scaled into a rect whose bottom sits at cardY, which is
                        // cardWidth wide and cardHeight tall.
                        rect.left = (int)(GameState.cardX[i] - GameState.cardHalfWidth);
                        rect.right = rect.left + GameState.cardWidth;
                        rect.bottom = (int)GameState.cardY[i];
                        rect.top = rect.bottom - GameState.cardHeight;
                        canvas.drawBitmap(background, null, rect, paint);
                    }
                    break;
                case 120:
                case 121: case 122: case 123:
                // States 120 to 125 draw the spread; the outer save and the restore after the loop
                // bracket every per-card transform.
                case 124: case 125:
                    //draw cards
                    canvas.save();
                    // At most 22 cards are drawn, even if visibleCount is higher.
                    for(int i = 0; i < GameState.visibleCount && i < 22; i++) // draw loop
                    {
                        // Each card gets its own save so its rotation is undone before the next
                        // card; every path through the loop body restores exactly once.
                        canvas.save();
                        // The fan angle starts at -18 degrees and grows by spreadAngleStep per
                        // card around the deck point, e.g. a step of 4 puts card 0 at -18 and card
                        // 9 at 18; when pickStep is 2 the cards are drawn unrotated.
                        if(2 != GameState.pickStep)
                            canvas.rotate(GameState.spreadAngleStep * i + -18.0f, GameState.deckX, GameState.deckY);
                        // Cards still in the spread are drawn in place under the fan rotation.
                        if(true == GameState.cardAvailable[i])
                        {
                            rect.left = (int)(GameState.cardX[i] - GameState.cardHalfWidth);
                            rect.right = rect.left + GameState.cardWidth;
                            rect.bottom = (int)GameState.cardY[i];
                            rect.top = rect.bottom - GameState.cardHeight;
                            canvas.drawBitmap(background, null, rect, paint);
                            canvas.restore();
                            continue;
                        }
                        // Cards whose flyProgress is outside [0,1] are not drawn.
                        if(0.0f > GameState.flyProgress || 1.0f < GameState.flyProgress)
                        {
                            canvas.restore();
                            continue;
                        }
                        // Linear interpolation from start to target: progress 0.25 with flyStartX
                        // 100 and flyTargetX 300 gives 300*0.25 + 100*0.75 = 150.
                        float remaining = 1.0f - GameState.flyProgress;
                        //interpolate card position
                        float cardPosX = GameState.flyTargetX * GameState.flyProgress + GameState.flyStartX * remaining;
                        float cardPosY = GameState.flyTargetY * GameState.flyProgress + GameState.flyStartY * remaining;
                        //rotate canvas
                        if(2 != GameState.pickStep)
                        {
                            // This drops the fan rotation so the moving card turns only by
                            // flyAngle*remaining around its own position, under a fresh save.
                            canvas.restore();
                            canvas.save();
                            canvas.rotate(GameState.flyAngle * remaining, cardPosX, cardPosY);
                        }
                        rect.left = (int)(cardPosX - GameState.cardHalfWidth);
                        rect.right = rect.left + GameState.cardWidth;
                        rect.bottom = (int)cardPosY;
                        rect.top = rect.bottom - GameState.cardHeight;
                        canvas.drawBitmap(background, null, rect, paint);
                        canvas.restore();
                    }
                    // Pairs with the save made before the loop.
                    canvas.restore();
                    break;

                default:
                    break;
            }
        }
    }
}
