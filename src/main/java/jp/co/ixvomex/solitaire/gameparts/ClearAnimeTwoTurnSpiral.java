/*
 * Lays the cards of anime.cards along a spiral around center for the clear animation, in the same
 * way as the scatter spiral but with finer steps. Targets and rotations are gathered in card
 * order. Then anime.endAction is queued and animateCards starts the move.
 */
package jp.co.ixvomex.solitaire.gameparts;

import java.util.ArrayList;
import java.util.Iterator;

class ClearAnimeTwoTurnSpiral
  implements Runnable
{
  final ClearAnime anime;
  final int width;
  final int height;
  final TCard card;
  final Point center;

  ClearAnimeTwoTurnSpiral(ClearAnime anime, int width, int height, TCard card, Point center)
  {
    this.anime = anime;
    this.width = width;
    this.height = height;
    this.card = card;
    this.center = center;
  }
  
  public void run()
  {
    ArrayList localArrayList1 = new ArrayList();
    ArrayList localArrayList2 = new ArrayList();
    float f1 = (float)((Math.min(this.width, this.height) / 2 - this.card.getWidth()) * 0.3D);
    // With a start radius of 60 and 52 cards, the radius grows by 60 * 0.05 = 3 per card.
    float f2 = (float)(f1 * 0.05D / (this.anime.cards.size() / 52.0D));
    // The angle step is 360 / (n * 0.5), so the n steps add up to 720 for any card count; 52 cards
    // give about 13.85 each.
    float f3 = 360.0F / (this.anime.cards.size() * 0.5F);
    float f4 = 0.0F;
    // Each card goes one step further out and around the center; its angle follows the way to the next step
    Iterator it = this.anime.cards.iterator();
    while (it.hasNext())
    {
      TCard localTCard = (TCard)it.next();
      localTCard.getPoint();
      Point localPoint2 = ClearAnime.pointOnCircle(this.center, f1, f4);
      f1 += f2;
      f4 += f3;
      localArrayList1.add(localPoint2);
      localArrayList2.add(Float.valueOf(-ClearAnime.angleBetween(localPoint2, ClearAnime.pointOnCircle(this.center, f1, f4))));
    }
    this.anime.gameView.addAfterTask(this.anime.endAction);
    this.anime.gameView.animateCards(this.anime.cards, localArrayList1, 0.7F, 0.01F, 0.0F, localArrayList2);
  }
}
