/*
 * Moves the cleared cards onto one diagonal line in a single pass and then hands over to
 * anime.endAction. Card i goes to x = i * stepX and y = (height - card height) - i * stepY. For
 * example, with height 800, card height 100, stepX 20 and stepY 30, the cards land at (0,700),
 * (20,670), (40,640) and so on.
 */
package jp.co.ixvomex.solitaire.gameparts;

import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.Iterator;

class ClearAnimeDiagonalLine implements Runnable {

    final ClearAnime anime;
    final int height;
    final TCard card;
    final float stepX;
    final float stepY;

    ClearAnimeDiagonalLine(
            ClearAnime anime,
            int height,
            TCard card,
            float stepX,
            float stepY)
    {
        this.anime = anime;
        this.height = height;
        this.card = card;
        this.stepX = stepX;
        this.stepY = stepY;
    }

    @Override
    public void run()
    {
        ArrayList points = new ArrayList();
        Vector2 position = new Point(0.0F, height - card.getHeight());
        for(Iterator iterator = anime.cards.iterator(); iterator.hasNext(); position.y -= stepY)
        {
            iterator.next();
            // A new Point is added on each pass because position itself keeps changing; adding
            // position would make every entry the same object.
            points.add(new Point(position.x, position.y));
            position.x = position.x + stepX;
        }

        // Registered before moveCardsRaw starts, so endAction is already waiting when the move
        // begins.
        anime.gameView.addAfterTask(anime.endAction);
        anime.gameView.moveCardsRaw(anime.cards, points, 0.5F, 0.01F);
    }
}
