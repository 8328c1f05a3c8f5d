/*
 * Sways the cards of anime.cards sideways and back twice, then hands over to anime.endAction. Four
 * moveCardsRaw calls of 0.2 each alternate between shifted points and the points in list. Each
 * after-task registers the next step before it starts its own move, which forms a chain.
 */
package jp.co.ixvomex.solitaire.gameparts;

import app.util.StringUtil;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.Iterator;

class ClearAnimeSway
  implements Runnable
{
  final ClearAnime anime;
  final int offset;
  final TCard card;
  final ArrayList list;

  ClearAnimeSway(ClearAnime anime, int offset, TCard card, ArrayList list)
  {
    this.anime = anime;
    this.offset = offset;
    this.card = card;
    this.list = list;
  }
  
  public void run()
  {
    ArrayList localArrayList = new ArrayList();
    Iterator it = this.anime.cards.iterator();
    while (it.hasNext())
    {
      TCard card = (TCard)it.next();
      Vector2 point = card.getPoint();
      // Every card keeps its own y but gets the same x, because the arguments to widthRatio do not
      // depend on the loop card.
      point.x = StringUtil.widthRatio(this.card, this.offset, 2.0F);
      localArrayList.add(point);
    }
    // Moves alternate between the shifted points and the given ones; the last step hands over to the completion action
    this.anime.gameView.addAfterTask(new Runnable()
    {
      public void run()
      {
        ClearAnimeSway.this.anime.gameView.addAfterTask(new Runnable()
        {
          public void run()
          {
            // The shifted points are rebuilt from the cards' points when this task runs, not
            // reused from the first step.
            ArrayList localArrayList = new ArrayList();
            Iterator it = ClearAnimeSway.this.anime.cards.iterator();
            while (it.hasNext())
            {
              TCard card = (TCard)it.next();
              Vector2 point = card.getPoint();
              point.x = StringUtil.widthRatio(ClearAnimeSway.this.card, ClearAnimeSway.this.offset, 2.0F);
              localArrayList.add(point);
            }
            ClearAnimeSway.this.anime.gameView.addAfterTask(new Runnable()
            {
              public void run()
              {
                // Each completion is set before its move starts; here anime.endAction takes over
                // once the last move ends.
                ClearAnimeSway.this.anime.gameView.addAfterTask(ClearAnimeSway.this.anime.endAction);
                ClearAnimeSway.this.anime.gameView.moveCardsRaw(ClearAnimeSway.this.anime.cards, ClearAnimeSway.this.list, 0.2F, 0.0F);
              }
            });
            ClearAnimeSway.this.anime.gameView.moveCardsRaw(ClearAnimeSway.this.anime.cards, localArrayList, 0.2F, 0.0F);
          }
        });
        // This is the first return to the points in list; the task registered just above runs the
        // second shift.
        ClearAnimeSway.this.anime.gameView.moveCardsRaw(ClearAnimeSway.this.anime.cards, ClearAnimeSway.this.list, 0.2F, 0.0F);
      }
    });
    // Starts the chain with the first shift; the task registered just before it runs the return
    // move.
    this.anime.gameView.moveCardsRaw(this.anime.cards, localArrayList, 0.2F, 0.0F);
  }
}
