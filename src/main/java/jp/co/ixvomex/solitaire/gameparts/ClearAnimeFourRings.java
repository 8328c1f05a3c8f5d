/*
 * Places the cleared cards on four rings around center in one animated move, turning each card to
 * match its angle on its ring. Cards fill rings from the inside out, each ring starting at angle
 * 0. A ring is closed once its angle reaches 360, and the next card starts the following ring. The
 * outer ring's step is set by however many cards remain. Points and rotations are built as
 * parallel lists in card order for animateCards.
 */
package jp.co.ixvomex.solitaire.gameparts;

import java.util.ArrayList;
import java.util.Iterator;

class ClearAnimeFourRings implements Runnable {

    final ClearAnime anime;
    final TCard card;
    final Point center;
    final int screenHeight;
    final int screenWidth;
    final float scale;
    final float spread;

    ClearAnimeFourRings(
            ClearAnime anime,
            int screenWidth,
            int screenHeight,
            TCard card,
            float scale,
            float spread,
            Point center)
    {
        this.anime = anime;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.card = card;
        this.scale = scale;
        this.spread = spread;
        this.center = center;
    }

    @Override
    public void run()
    {
        ArrayList points = new ArrayList();
        ArrayList rotations = new ArrayList();
        // The inner radius is 30% of half the shorter screen side minus a card width. Halving is
        // integer division. For example, min 800 and card width 100 give (400 - 100) * 0.3 = 90.
        float radius1 = (float)((Math.min(screenWidth, screenHeight) / 2 - card.getWidth()) * 0.3D);
        // Each ring lies scale * spread * 1.3 beyond the previous one.
        float radius2 = scale * spread * 1.3F + radius1;
        float radius3 = scale * spread * 1.3F + radius2;
        float radius4 = scale * spread * 1.3F + radius3;
        // With a 36° step, the inner ring is full after 10 cards, when angle1 reaches 360.
        float step = 360F / 10;
        float angle3 = 0.0F;
        float angle2 = 0.0F;
        float angle4 = 0.0F;
        float angle1 = 0.0F;
        // four rings: 10, 20 and 22 cards, the rest on the outermost one
        Iterator iterator = anime.cards.iterator();
        do {
            if (!iterator.hasNext())
                break;
            TCard item = (TCard)iterator.next();
            item.getPoint();
            Point point;
            float rotation;
            // The checks run from the outer ring inward. A ring's angle passes 360 only after it
            // is full, so the first true test picks the ring still being filled.
            if (angle3 >= 360F) {
                if (angle4 == 0.0F)
                    step = 360F / (anime.cards.size() - 10 - 20 - 22);
                point = ClearAnime.pointOnCircle(center, radius4, angle4);
                rotation = angle4;
                angle4 += step;
            } else
            if (angle2 >= 360F) {
                if (angle3 == 0.0F)
                    step = 360F / 22;
                point = ClearAnime.pointOnCircle(center, radius3, angle3);
                rotation = angle3;
                angle3 += step;
            } else
            if (angle1 >= 360F) {
                if (angle2 == 0.0F)
                    step = 360F / 20;
                point = ClearAnime.pointOnCircle(center, radius2, angle2);
                rotation = angle2;
                angle2 += step;
            } else {
                point = ClearAnime.pointOnCircle(center, radius1, angle1);
                rotation = angle1;
                angle1 += step;
            }
            points.add(point);
            // The rotation is the negated ring angle plus 90, so a card at 0° is turned -90.
            rotations.add(Float.valueOf(-(rotation + 90F)));
        } while (true);
        anime.gameView.addAfterTask(anime.endAction);
        anime.gameView.animateCards(anime.cards, points, 0.7F, 0.01F, 0.0F, rotations);
    }
}
