/*
 * Places the cleared cards on an outward spiral around center in one animated move, then chains
 * anime.endAction. For each card in order, the radius grows by a fixed amount and the angle by a
 * fixed number of degrees. Each card is turned toward the next point on the spiral.
 */
package jp.co.ixvomex.solitaire.gameparts;

import java.util.ArrayList;
import java.util.Iterator;

class ClearAnimeSpiral implements Runnable {

    final ClearAnime anime;
    final TCard card;
    final Point center;
    final int screenHeight;
    final int screenWidth;

    ClearAnimeSpiral(
            ClearAnime anime,
            int screenWidth,
            int screenHeight,
            TCard card,
            Point center)
    {
        this.anime = anime;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.card = card;
        this.center = center;
    }

    @Override
    public void run()
    {
        ArrayList points = new ArrayList();
        ArrayList rotations = new ArrayList();
        // The start radius is 30% of half the shorter side minus a card width. For example, min
        // 800 and card width 100 give 90.
        float radius = (float)((Math.min(screenWidth, screenHeight) / 2 - card.getWidth()) * 0.3D);
        // The growth per card is 8% of the start radius, for example 7.2 when the start radius is
        // 90.
        float radiusStep = 0.08F * radius / 1.0F;
        float angle = 0.0F;
        // spiral: the radius grows a little with every card
        for (Iterator iterator = anime.cards.iterator(); iterator.hasNext();) {
            TCard item = (TCard)iterator.next();
            item.getPoint();
            Point point = ClearAnime.pointOnCircle(center, radius, angle);
            radius += radiusStep;
            angle += 17.307692F;
            points.add(point);
            // Radius and angle have already been advanced, so the rotation comes from the
            // direction toward the following spiral point.
            rotations.add(Float.valueOf(-ClearAnime.angleBetween(point, ClearAnime.pointOnCircle(center, radius, angle))));
        }

        anime.gameView.addAfterTask(anime.endAction);
        anime.gameView.animateCards(anime.cards, points, 0.7F, 0.01F, 0.0F, rotations);
    }
}
