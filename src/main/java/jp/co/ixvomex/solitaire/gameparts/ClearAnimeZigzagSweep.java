/*
 * Moves the cleared cards along a zigzag, with each card's offset added to its own current point.
 * Going through the cards in order, x falls evenly from half the width plus a card width down
 * toward the mirror value on the left. The y offset climbs by a fixed step and turns back downward
 * once it passes maxY. All targets are set in one moveCardsRaw call, followed by anime.endAction.
 */
package jp.co.ixvomex.solitaire.gameparts;

import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.Iterator;

class ClearAnimeZigzagSweep implements Runnable {

    final ClearAnime anime;
    final TCard card;
    final int height;
    final int width;

    ClearAnimeZigzagSweep(
            ClearAnime anime,
            int width,
            TCard card,
            int height)
    {
        this.anime = anime;
        this.width = width;
        this.card = card;
        this.height = height;
    }

    @Override
    public void run()
    {
        ArrayList points = new ArrayList();
        float halfWidth = width / 2;
        float offsetX = card.getWidth() + halfWidth;
        float endX = -width / 2 - card.getWidth();
        float maxY = height / 2;
        // x spans the whole sweep in size steps. For example, width 480, card width 100 and 10
        // cards give a start of 340, an end of -340 and a step of 68.
        float stepX = (offsetX - endX) / anime.cards.size();
        // For example, height 800 and 10 cards give maxY 400 and a step of 80, so the offset
        // reaches maxY after five cards.
        float stepY = maxY / anime.cards.size() * 2.0F;
        float offsetY = 0.0F;
        // zigzag across the screen, bouncing back down at maxY
        Iterator iterator = anime.cards.iterator();
        do
        {
            if(!iterator.hasNext())
                break;
            TCard item = (TCard)iterator.next();
            Vector2 position = item.getPoint();
            position.x = offsetX + position.x;
            position.y = offsetY - item.getHeight() + position.y;
            offsetX -= stepX;
            offsetY += stepY;
            // Continuing the example, the offset goes 320, 400, 480. At 480 it is set to 399 and
            // the step becomes -80, so later cards go down: 319, 239 and so on. Only the top edge
            // turns the offset back.
            if(offsetY > maxY)
            {
                offsetY = maxY - 1.0F;
                stepY = -stepY;
            }
            points.add(position);

        } while(true);
        anime.gameView.addAfterTask(anime.endAction);
        anime.gameView.moveCardsRaw(anime.cards, points, 0.5F, 0.01F);
    }
}
