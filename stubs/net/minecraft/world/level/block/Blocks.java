// Stand-in for Minecraft 1.20.1's Blocks (the host stand-in, see README).
package net.minecraft.world.level.block;

public class Blocks {
    public static final Block f_50016_ = new Block("air", false, false, 0);
    public static final Block f_49990_ = new Block("water", false, false, 0);
    public static final Block f_50125_ = new SnowLayerBlock("snow");
    public static final Block f_50440_ = new Block("grass_block", true, true, 0);
    public static final Block f_50493_ = new Block("dirt", true, true, 0);
    public static final Block f_220864_ = new Block("mud", true, true, 0);
    public static final Block f_50683_ = new CampfireBlock("campfire");
    /**
     * Gives light 15 through CampfireBlock, unlike Minecraft's soul campfire, which gives 10.
     */
    public static final Block f_50684_ = new CampfireBlock("soul_campfire");
    public static final Block f_50081_ = new Block("torch", false, false, 14);
    public static final Block f_50082_ = new Block("wall_torch", false, false, 14);
    public static final Block f_50083_ = new Block("fire", false, false, 15);
    public static final Block f_50354_ = new Block("packed_ice", true, true, 0);
    public static final Block f_49992_ = new Block("sand", true, true, 0);
    public static final Block f_49993_ = new Block("red_sand", true, true, 0);
}
