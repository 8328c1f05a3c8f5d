/*
 * Plays a four-leg slide for the cleared cards, each leg taking 0.2 s. The first and third legs
 * move every card to one shared x, from StringUtil.widthRatio(card, offset, 2.0F), while keeping
 * its y. The second and fourth legs move the cards to the positions in list. Each leg is started
 * only after the handler for the next one is registered.
 */
package jp.co.ixvomex.solitaire.gameparts;

import app.util.StringUtil;

import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Slides the cards in four 0.2 s stages. Each stage sets the handler for the next stage before it
 * starts, and only the last stage hands over to anime.endAction.
 */
class ClearAnimeFourStageSlide implements Runnable {

    final ClearAnime anime;
    final int offset;
    final TCard card;
    /**
     * Positions used by the second and fourth legs, read in the same order as anime.cards.
     */
    final ArrayList list;

    ClearAnimeFourStageSlide(
            ClearAnime anime,
            int offset,
            TCard card,
            ArrayList list)
    {
        this.anime = anime;
        this.offset = offset;
        this.card = card;
        this.list = list;
    }

    @Override
    public void run()
    {
        ArrayList points = new ArrayList();
        for(Iterator iterator = anime.cards.iterator(); iterator.hasNext();)
        {
            TCard item = (TCard)iterator.next();
            Vector2 position = item.getPoint();
            // Only x is replaced, so each card keeps its current y while gathering.
            position.x = StringUtil.widthRatio(card, offset, 2.0F);
            points.add(position);
        }

        // gather, return, gather again, then return for good
        anime.gameView.addAfterTask(new Runnable() {

            @Override
            public void run()
            {
                anime.gameView.addAfterTask(new Runnable() {

                    @Override
                    public void run()
                    {
                        // Rebuilt here instead of reusing points, so the y values come from where
                        // the cards stand after the second leg.
                        ArrayList points2 = new ArrayList();
                        for(Iterator iterator2 = anime.cards.iterator(); iterator2.hasNext();)
                        {
                            TCard item2 = (TCard)iterator2.next();
                            Vector2 position2 = item2.getPoint();
                            position2.x = StringUtil.widthRatio(card, offset, 2.0F);
                            points2.add(position2);
                        }

                        anime.gameView.addAfterTask(new Runnable() {

                            @Override
                            public void run()
                            {
                                // The last leg is the only one that chains anime.endAction.
                                anime.gameView.addAfterTask(anime.endAction);
                                anime.gameView.moveCardsRaw(anime.cards, list, 0.2F, 0.0F);
                            }

                        });
                        anime.gameView.moveCardsRaw(anime.cards, points2, 0.2F, 0.0F);
                    }

                });
                anime.gameView.moveCardsRaw(anime.cards, list, 0.2F, 0.0F);
            }

        });
        anime.gameView.moveCardsRaw(anime.cards, points, 0.2F, 0.0F);
    }
}
