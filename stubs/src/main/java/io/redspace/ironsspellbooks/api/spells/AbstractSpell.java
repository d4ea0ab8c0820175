// Stand-in for ISS's AbstractSpell: its id, school, whether it is held (continuous), and a mana
// cost that grows with level from a base cost.
package io.redspace.ironsspellbooks.api.spells;

public class AbstractSpell {
    private final String spellId;
    private final SchoolType schoolType;
    private final int baseManaCost;
    private final int manaCostPerLevel;
    private final boolean continuous;

    public AbstractSpell(String spellId, SchoolType schoolType, int baseManaCost, int manaCostPerLevel, boolean continuous) {
        this.spellId = spellId;
        this.schoolType = schoolType;
        this.baseManaCost = baseManaCost;
        this.manaCostPerLevel = manaCostPerLevel;
        this.continuous = continuous;
    }

    public String getSpellId() { return spellId; }
    public SchoolType getSchoolType() { return schoolType; }
    public boolean isContinuous() { return continuous; }

    public int getManaCost(int level) { return baseManaCost + manaCostPerLevel * (level - 1); }
}
