/*
 * Scene2d Actor that moves a libGDX ParticleEffect to the actor's position and advances it on each
 * act, and draws it. Once the effect is complete, it disposes the effect and removes itself from
 * its parent.
 */
package jp.co.ixvomex.solitaire.mygdx;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class ParticleEffectActor extends Actor {
    public ParticleEffect effect;

    public ParticleEffectActor(ParticleEffect effect) {
        this.effect = effect;
    }
    @Override
    public void act(float delta) {
        // The position is set before the update, so particles spawned this frame start at the
        // actor's current place.
        effect.setPosition(getX(), getY());
        effect.update(delta);
        super.act(delta);
    }


    @Override
    public void draw(Batch batch, float parentAlpha) {
        effect.draw(batch);
        super.draw(batch, parentAlpha);
        // Cleanup happens in draw, so an actor that scene2d does not draw, such as an invisible
        // one, keeps its effect.
        if (effect.isComplete()) {
            effect.dispose();
            remove();
        }
    }

}
