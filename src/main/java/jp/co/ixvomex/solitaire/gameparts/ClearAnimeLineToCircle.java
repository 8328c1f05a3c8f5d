/*
 * Moves the cleared cards in two steps of 0.3 s each. First every card slides to the vertical
 * middle, keeping its x. Then the cards are spread evenly around a circle about center. The circle
 * targets are computed only when the first move's after-task runs, and endAction is chained after
 * the second move.
 */
package jp.co.ixvomex.solitaire.gameparts;

import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.Iterator;

class ClearAnimeLineToCircle implements Runnable {

    final ClearAnime anime;
    final int height;
    final TCard card;
    final Point center;
    final int width;

    ClearAnimeLineToCircle(
            ClearAnime anime,
            int height,
            TCard card,
            int width,
            Point center)
    {
        this.anime = anime;
        this.height = height;
        this.card = card;
        this.width = width;
        this.center = center;
    }

    @Override
    public void run()
    {
        ArrayList points = new ArrayList();
        for(Iterator iterator = anime.cards.iterator(); iterator.hasNext();)
        {
            TCard item = (TCard)iterator.next();
            Vector2 position = item.getPoint();
            // This centres a card vertically. For example, height 800 and card height 100 give y =
            // 350.
            position.y = (height - card.getHeight()) / 2.0F;
            points.add(position);
        }

        // first gather the cards on a horizontal line, then spread them on a circle
        anime.gameView.addAfterTask(new Runnable() {

            @Override
            public void run()
            {
                ArrayList circlePoints = new ArrayList();
                // Half the shorter side uses integer division before the card width is subtracted.
                // For example, min 480 gives 240 minus the card width.
                float radius = Math.min(width, height) / 2 - card.getWidth();
                // Cards are spaced evenly all the way round. For example, 52 cards give about
                // 6.92° apart, with the first at angle 0.
                float step = 360F / anime.cards.size();
                float angle = 0.0F;
                Iterator iterator1 = anime.cards.iterator();
                do
                {
                    if(!iterator1.hasNext())
                        break;
                    TCard item1 = (TCard)iterator1.next();
                    item1.getPoint();
                    Point point1 = ClearAnime.pointOnCircle(center, radius, angle);
                    angle += step;
                    circlePoints.add(point1);
                } while(true);
                anime.gameView.addAfterTask(anime.endAction);
                anime.gameView.moveCardsRaw(anime.cards, circlePoints, 0.3F, 0.0F);
            }

        });
        // This first move is started only after the circle step has been registered as its
        // after-task.
        anime.gameView.moveCardsRaw(anime.cards, points, 0.3F, 0.0F);
    }
}
