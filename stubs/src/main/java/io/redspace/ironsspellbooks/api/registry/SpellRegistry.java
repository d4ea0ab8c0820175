// Stand-in for ISS's SpellRegistry: the spells the host registered, by id.
package io.redspace.ironsspellbooks.api.registry;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;

import java.util.HashMap;
import java.util.Map;

public class SpellRegistry {
    private static final Map<String, AbstractSpell> SPELLS = new HashMap<>();

    public static void register(AbstractSpell spell) { SPELLS.put(spell.getSpellId(), spell); }

    /** Null for a spell that was never registered. */
    public static AbstractSpell getSpell(String spellId) { return SPELLS.get(spellId); }
}
