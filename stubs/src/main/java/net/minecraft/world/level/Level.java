// Stand-in for Minecraft 1.20.1's Level: which side it runs on, and its sounds (printed).
package net.minecraft.world.level;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;

public class Level {
    public final boolean f_46443_;

    public Level(boolean clientSide) { this.f_46443_ = clientSide; }

    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        System.out.printf("  (a %s sound plays at %.0f %.0f %.0f, volume %.1f, pitch %.1f)%n", source, x, y, z, volume, pitch);
    }
}
