/*
 * Places the cleared cards evenly on a circle, each turned along the circle, and then repeatedly
 * moves them on to new points. Each repeated move takes a duration that adapts to the time between
 * steps. The first animateCards call is followed by repeat, whose step is runaction. Runaction
 * re-registers repeat before every move, which keeps the chain going. anime.lastTime is shared
 * state that times the gaps between steps.
 */
package jp.co.ixvomex.solitaire.gameparts;

import java.util.ArrayList;
import java.util.Iterator;

class ClearAnimeRotatingCircle implements Runnable {

    final ClearAnime anime;
    final TCard card;
    final Point center;
    final int screenHeight;
    final int screenWidth;

    ClearAnimeRotatingCircle(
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
        float radius = Math.min(screenWidth, screenHeight) / 2 - card.getWidth();
        float step = 360F / anime.cards.size();
        float angle = 0.0F;
        Iterator iterator = anime.cards.iterator();
        do
        {
            if(!iterator.hasNext())
                break;
            TCard item = (TCard)iterator.next();
            item.getPoint();
            Point point = ClearAnime.pointOnCircle(center, radius, angle);
            angle += step;
            points.add(point);
            // The angle has already been advanced, so the rotation comes from the direction toward
            // the next card's point on the circle.
            rotations.add(Float.valueOf(-ClearAnime.angleBetween(point, ClearAnime.pointOnCircle(center, radius, angle))));
        } while(true);

        // Built with the count 15 and endAction. Its step is filled in further down, before it is
        // registered.
        final ClearAnime.RunnableRepeat repeat = new ClearAnime.RunnableRepeat(15, anime.endAction);
        final Runnable runaction = new Runnable() {

            @Override
            public void run()
            {
                ArrayList currentPoints = ClearAnime.rotateCardPoints(anime, anime.cards);
                // Registered before the move, so the move's end runs repeat again.
                anime.gameView.addAfterTask(repeat);
                float duration = 0.1F;
                // A zero lastTime marks the first step, which keeps the 0.1 s default and only
                // starts the clock.
                if(anime.lastTime == 0L)
                    anime.lastTime = System.currentTimeMillis();
                else
                {
                    long now = System.currentTimeMillis();
                    // the longer since the last step, the shorter the next one, kept within 0.01..0.1
                    float computed = 0.15F - (now - anime.lastTime) * 0.001F;
                    if(computed <= 0.01F)
                        duration = 0.01F;
                    else
                    if(!(computed > 0.1F))
                        duration = computed;
                    anime.lastTime = now;
                }
                anime.gameView.moveCardsRaw(anime.cards, currentPoints, duration, 0.0F);
            }
        };
        // Reset before starting, so each run of this animation begins with a 0.1 s step.
        anime.lastTime = 0L;
        repeat.step = runaction;
        anime.gameView.addAfterTask(repeat);
        anime.gameView.animateCards(anime.cards, points, 0.5F, 0.01F, 0.0F, rotations);
    }
}
