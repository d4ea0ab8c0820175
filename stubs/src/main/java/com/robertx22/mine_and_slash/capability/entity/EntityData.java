// Stand-in for MnS's EntityData: an entity's unit and its resources.
package com.robertx22.mine_and_slash.capability.entity;

import com.robertx22.mine_and_slash.saveclasses.unit.ResourcesData;
import com.robertx22.mine_and_slash.saveclasses.unit.Unit;

public class EntityData {
    private final Unit unit = new Unit();

    public Unit getUnit() { return unit; }
    public ResourcesData getResources() { return unit.getResources(); }
}
