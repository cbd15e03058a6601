/*
 * Builds, on each call to create, a fresh Minecraft LayerDefinition whose mesh root holds one
 * empty part, skull, and every bone, socket, tooth and horn part hangs beneath it. Most parts are
 * posed at ZERO, so their box coordinates are already in skull space; only the horn segments,
 * cheek horns and crest spikes get their own pivot and rotation. The four-segment horns are
 * chained parent to child, so each segment inherits the rotations above it. Left parts mirror
 * right ones by negating X and, where rotated, the Z angle. No state is kept between calls.
 */
package io.github.ralrolin.dxdtensura.client.ascalon;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * Package-private holder with no instances, so the layer can only be built from this package
 * through create.
 */
final class DragonSkullGeometry {
    /**
     * Sheet size in pixels that every texOffs must fit inside; the widest use is
     * tooth_upper_right_1 at u 252, whose 1x4x1 box needs a cell 2*(1+1)=4 wide, ending exactly at
     * 256.
     */
    static final int TEXTURE_WIDTH     = 256;
    static final int TEXTURE_HEIGHT    = 256;

    /**
     * Blocks instantiation, leaving the static create as the only entry point.
     */
    private DragonSkullGeometry() {}

    /**
     * Returns a new layer per call. addOrReplaceChild swaps out an existing child with the same
     * name under the same parent, so a repeated name here would silently drop the earlier part
     * instead of failing. Coordinates are model pixels with Y growing downward, so more negative Y
     * sits higher.
     */
    @SuppressWarnings("DuplicatedCode")
    static LayerDefinition create() {
        MeshDefinition    mesh = new MeshDefinition();
        PartDefinition    root = mesh.getRoot();
        // Empty group part at the origin; because everything else is its child, moving or rotating
        // this one part carries the whole model.
        PartDefinition    skull    = root.addOrReplaceChild("skull",
                CubeListBuilder.create(),
                PartPose.ZERO);
        // Main block spans z -2 to 16, and the rear plate reaches z 19, where the vertebra starts.
        // A box uses a UV cell 2*(w+d) wide and d+h tall: 18x13x18 gives 72 by 31 from (0,38),
        // ending at v 69, where the next row of offsets begins.
        skull.addOrReplaceChild("bone_cranium", CubeListBuilder.create()
                .texOffs(0,38).addBox(-9.0F,-21.0F,-2.0F,18.0F,13.0F,18.0F,CubeDeformation.NONE)
                .texOffs(124,38).addBox(-7.0F,-24.0F,0.0F,14.0F,3.0F,14.0F,CubeDeformation.NONE)
                .texOffs(142,69).addBox(-8.0F,-19.0F,15.0F,16.0F,10.0F,4.0F,CubeDeformation.NONE)
                .texOffs(180,38).addBox(-10.0F,-15.0F,2.0F,20.0F,6.0F,10.0F,CubeDeformation.NONE),
                PartPose.ZERO);
        // Spans x 3 to 11 and y -22 to -18; bone_brow_left is the same box with X negated.
        skull.addOrReplaceChild("bone_brow_right", CubeListBuilder.create()
                .texOffs(222,69).addBox(3.0F,-22.0F,-4.0F,8.0F,4.0F,7.0F,CubeDeformation.NONE), PartPose.ZERO);
        // Front face at z -2.4 sits 0.4 ahead of the cranium face at z -2, so the socket shows
        // instead of being buried.
        skull.addOrReplaceChild("socket_eye_right", CubeListBuilder.create()
                .texOffs(82,85).addBox(4.5F,-18.0F,-2.4F,5.0F,5.0F,2.0F,CubeDeformation.NONE), PartPose.ZERO);
        // Spans y -15.6 to -14.6, rising 0.6 above the top of the snout tip box at y -15.
        skull.addOrReplaceChild("socket_nostril_right", CubeListBuilder.create()
                .texOffs(190,85).addBox(1.0F,-15.6F,-35.4F,2.0F,1.0F,2.0F,CubeDeformation.NONE), PartPose.ZERO);
        // Pivot at (7,-22,12); the box runs y -8 to 1 around it, and the -0.2 deformation shrinks
        // each side so it renders 5.6 wide and 8.6 tall. The radians are -55 degrees about X and
        // -18 degrees about Z.
        PartDefinition  horn_right  = skull.addOrReplaceChild("horn_right", CubeListBuilder.create()
                .texOffs(94,69).addBox(-3.0F,-8.0F,-3.0F,6.0F,9.0F,6.0F,new CubeDeformation(-0.2F)),
                PartPose.offsetAndRotation(7.0F,-22.0F,12.0F,-0.9599311F,0.0F,-0.31415927F));
        // Offset -7 puts this pivot one unit below the parent box's top at y -8, so the segments
        // overlap and no gap opens when they bend; adds a further -25 degrees about X.
        PartDefinition  horn_right_2  = horn_right.addOrReplaceChild("horn_right_2", CubeListBuilder.create()
                .texOffs(182,69).addBox(-2.5F,-7.0F,-2.5F,5.0F,7.0F,5.0F,new CubeDeformation(-0.15F)),
                PartPose.offsetAndRotation(0.0F,-7.0F,0.0F,-0.43633232F,0.0F,0.0F));
        // Pivot at -6.5 overlaps the parent's top at -7 by 0.5. The +0.1 deformation makes it
        // render 3.2 wide and tilts another -30 degrees.
        PartDefinition  horn_right_3  = horn_right_2.addOrReplaceChild("horn_right_3", CubeListBuilder.create()
                .texOffs(240,38).addBox(-1.5F,-6.0F,-1.5F,3.0F,6.0F,3.0F,new CubeDeformation(0.1F)),
                PartPose.offsetAndRotation(0.0F,-6.5F,0.0F,-0.5235988F,0.0F,0.0F));
        // Two boxes: a 2x5x2 shaft and a 1x3x1 spike at y -8 to -5 stacked on it. Since segments
        // two to four rotate only about X, their pitches add: -25-30-35 gives the tip -90 degrees
        // beyond the base segment.
        horn_right_3.addOrReplaceChild("horn_right_4",
                CubeListBuilder.create()
                        .texOffs(110,85).addBox(-1.0F,-5.0F,-1.0F,2.0F,5.0F,2.0F,new CubeDeformation(-0.1F))
                        .texOffs(150,85).addBox(-0.5F,-8.0F,-0.5F,1.0F,3.0F,1.0F,CubeDeformation.NONE),
                PartPose.offsetAndRotation(0.0F,-5.5F,0.0F,-0.61086524F,0.0F,0.0F));
        // Five 1x1x1 cubes stacked upward; X and Z grow by 0.6, 0.375, 0.15, -0.075 and -0.3, so
        // they render 2.2, 1.75, 1.3, 0.85 and 0.4 wide, a taper. Y deformation stays 0 so each
        // cube stays 1 tall and they stack without overlap. A 1x1x1 cube needs a 4 by 2 UV cell,
        // hence offsets stepping by 4. Tilted -70 degrees about X and -40 about Z.
        skull.addOrReplaceChild("horn_cheek_right_1",
                CubeListBuilder.create()
                        .texOffs(0,96).addBox(-0.5F,-1.0F,-0.5F,1.0F,1.0F,1.0F,new CubeDeformation(0.6F,0.0F,0.6F))
                        .texOffs(4,96).addBox(-0.5F,-2.0F,-0.5F,1.0F,1.0F,1.0F,new CubeDeformation(0.375F,0.0F,0.375F))
                        .texOffs(8,96).addBox(-0.5F,-3.0F,-0.5F,1.0F,1.0F,1.0F,new CubeDeformation(0.15F,0.0F,0.15F))
                        .texOffs(12,96).addBox(-0.5F,-4.0F,-0.5F,1.0F,1.0F,1.0F,new CubeDeformation(-0.075F,0.0F,-0.075F))
                        .texOffs(16,96).addBox(-0.5F,-5.0F,-0.5F,1.0F,1.0F,1.0F,new CubeDeformation(-0.3F,0.0F,-0.3F)),
                PartPose.offsetAndRotation(10.0F,-14.0F,6.0F, -1.2217305F,0.0F,-0.6981317F));
        // Four cubes rendering 2.2, 1.6, 1.0 and 0.4 wide, with the pivot 2 lower and 5 further
        // back than the first cheek horn.
        skull.addOrReplaceChild("horn_cheek_right_2",
                CubeListBuilder.create()
                        .texOffs(20,96).addBox(-0.5F,-1.0F,-0.5F,1.0F,1.0F,1.0F,new CubeDeformation(0.6F,0.0F,0.6F))
                        .texOffs(24,96).addBox(-0.5F,-2.0F,-0.5F,1.0F,1.0F,1.0F,new CubeDeformation(0.3F,0.0F,0.3F))
                        .texOffs(28,96).addBox(-0.5F,-3.0F,-0.5F,1.0F,1.0F,1.0F,CubeDeformation.NONE)
                        .texOffs(32,96).addBox(-0.5F,-4.0F,-0.5F,1.0F,1.0F,1.0F,new CubeDeformation(-0.3F,0.0F,-0.3F)),
                PartPose.offsetAndRotation(10.0F,-12.0F,11.0F, -1.2217305F,0.0F,-0.6981317F));
        // The left-side block starts here; each part repeats its right counterpart with X negated
        // and its own texture cell.
        skull.addOrReplaceChild("bone_brow_left", CubeListBuilder.create()
                .texOffs(0,85).addBox(-11.0F,-22.0F,-4.0F,8.0F,4.0F,7.0F,CubeDeformation.NONE), PartPose.ZERO);
        skull.addOrReplaceChild("socket_eye_left", CubeListBuilder.create()
                .texOffs(96,85).addBox(-9.5F,-18.0F,-2.4F,5.0F,5.0F,2.0F,CubeDeformation.NONE), PartPose.ZERO);
        skull.addOrReplaceChild("socket_nostril_left", CubeListBuilder.create()
                .texOffs(198,85).addBox(-3.0F,-15.6F,-35.4F,2.0F,1.0F,2.0F,CubeDeformation.NONE), PartPose.ZERO);
        // The Java locals are named horn_left2 and so on, but only the string names go into the
        // mesh. Pivot X is -7 and the Z angle +18 degrees, mirroring horn_right; the box itself is
        // symmetric about its pivot, so it is unchanged.
        PartDefinition  horn_left2  = skull.addOrReplaceChild("horn_left", CubeListBuilder.create()
                .texOffs(118,69).addBox(-3.0F,-8.0F,-3.0F,6.0F,9.0F,6.0F,new CubeDeformation(-0.2F)),
                PartPose.offsetAndRotation(-7.0F,-22.0F,12.0F,-0.9599311F,0.0F,0.31415927F));
        PartDefinition  horn_left2_2  = horn_left2.addOrReplaceChild("horn_left_2", CubeListBuilder.create()
                .texOffs(202,69).addBox(-2.5F,-7.0F,-2.5F,5.0F,7.0F,5.0F,new CubeDeformation(-0.15F)),
                PartPose.offsetAndRotation(0.0F,-7.0F,0.0F,-0.43633232F,0.0F,0.0F));
        PartDefinition  horn_left2_3  = horn_left2_2.addOrReplaceChild("horn_left_3", CubeListBuilder.create()
                .texOffs(30,85).addBox(-1.5F,-6.0F,-1.5F,3.0F,6.0F,3.0F,new CubeDeformation(0.1F)),
                PartPose.offsetAndRotation(0.0F,-6.5F,0.0F,-0.5235988F,0.0F,0.0F));
        horn_left2_3.addOrReplaceChild("horn_left_4",
                CubeListBuilder.create()
                    .texOffs(118,85).addBox(-1.0F,-5.0F,-1.0F,2.0F,5.0F,2.0F,new CubeDeformation(-0.1F))
                    .texOffs(154,85).addBox(-0.5F,-8.0F,-0.5F,1.0F,3.0F,1.0F,CubeDeformation.NONE),
                PartPose.offsetAndRotation(0.0F,-5.5F,0.0F,-0.61086524F,0.0F,0.0F));
        // Mirror of horn_cheek_right_1 with offsets continuing from u 36 to 52, so no two cubes
        // share a UV cell.
        skull.addOrReplaceChild("horn_cheek_left_1",
                CubeListBuilder.create()
                    .texOffs(36,96).addBox(-0.5F,-1.0F,-0.5F,1.0F,1.0F,1.0F,new CubeDeformation(0.6F,0.0F,0.6F))
                    .texOffs(40,96).addBox(-0.5F,-2.0F,-0.5F,1.0F,1.0F,1.0F,new CubeDeformation(0.375F,0.0F,0.375F))
                    .texOffs(44,96).addBox(-0.5F,-3.0F,-0.5F,1.0F,1.0F,1.0F,new CubeDeformation(0.15F,0.0F,0.15F))
                    .texOffs(48,96).addBox(-0.5F,-4.0F,-0.5F,1.0F,1.0F,1.0F,new CubeDeformation(-0.075F,0.0F,-0.075F))
                    .texOffs(52,96).addBox(-0.5F,-5.0F,-0.5F,1.0F,1.0F,1.0F,new CubeDeformation(-0.3F,0.0F,-0.3F)),
                PartPose.offsetAndRotation(-10.0F,-14.0F,6.0F, -1.2217305F,0.0F,0.6981317F));
        skull.addOrReplaceChild("horn_cheek_left_2",
                CubeListBuilder.create()
                    .texOffs(56,96).addBox(-0.5F,-1.0F,-0.5F,1.0F,1.0F,1.0F,new CubeDeformation(0.6F,0.0F,0.6F))
                    .texOffs(60,96).addBox(-0.5F,-2.0F,-0.5F,1.0F,1.0F,1.0F,new CubeDeformation(0.3F,0.0F,0.3F))
                    .texOffs(64,96).addBox(-0.5F,-3.0F,-0.5F,1.0F,1.0F,1.0F,CubeDeformation.NONE)
                    .texOffs(68,96).addBox(-0.5F,-4.0F,-0.5F,1.0F,1.0F,1.0F,new CubeDeformation(-0.3F,0.0F,-0.3F)),
                PartPose.offsetAndRotation(-10.0F,-12.0F,11.0F, -1.2217305F,0.0F,0.6981317F));
        // Pivots at y -24, the top face of the cranium's upper box (y -24 to -21), spaced along z
        // at 2, 7 and 12 across the three crest parts. The cubes render 1.6, 0.95 and 0.3 wide,
        // tilted -35 degrees about X.
        skull.addOrReplaceChild("horn_crest_1",
                CubeListBuilder.create()
                    .texOffs(72,96).addBox(-0.5F,-1.0F,-0.5F,1.0F,1.0F,1.0F,new CubeDeformation(0.3F,0.0F,0.3F))
                    .texOffs(76,96).addBox(-0.5F,-2.0F,-0.5F,1.0F,1.0F,1.0F,new CubeDeformation(-0.025F,0.0F,-0.025F))
                    .texOffs(80,96).addBox(-0.5F,-3.0F,-0.5F,1.0F,1.0F,1.0F,new CubeDeformation(-0.35F,0.0F,-0.35F)),
                PartPose.offsetAndRotation(0.0F,-24.0F,2.0F, -0.61086524F,0.0F,0.0F));
        skull.addOrReplaceChild("horn_crest_2",
                CubeListBuilder.create()
                    .texOffs(84,96).addBox(-0.5F,-1.0F,-0.5F,1.0F,1.0F,1.0F,new CubeDeformation(0.3F,0.0F,0.3F))
                    .texOffs(88,96).addBox(-0.5F,-2.0F,-0.5F,1.0F,1.0F,1.0F,new CubeDeformation(-0.025F,0.0F,-0.025F))
                    .texOffs(92,96).addBox(-0.5F,-3.0F,-0.5F,1.0F,1.0F,1.0F,new CubeDeformation(-0.35F,0.0F,-0.35F)),
                PartPose.offsetAndRotation(0.0F,-24.0F,7.0F, -0.61086524F,0.0F,0.0F));
        skull.addOrReplaceChild("horn_crest_3",
                CubeListBuilder.create()
                    .texOffs(96,96).addBox(-0.5F,-1.0F,-0.5F,1.0F,1.0F,1.0F,new CubeDeformation(0.3F,0.0F,0.3F))
                    .texOffs(100,96).addBox(-0.5F,-2.0F,-0.5F,1.0F,1.0F,1.0F,new CubeDeformation(-0.025F,0.0F,-0.025F))
                    .texOffs(104,96).addBox(-0.5F,-3.0F,-0.5F,1.0F,1.0F,1.0F,new CubeDeformation(-0.35F,0.0F,-0.35F)),
                PartPose.offsetAndRotation(0.0F,-24.0F,12.0F, -0.61086524F,0.0F,0.0F));
        // Main box spans z -26 to -2 and the tip box z -36 to -26, so they meet at -26. The bottom
        // at y -8 is where the upper teeth hang. The 14x8x24 cell is 2*(14+24)=76 wide, from u 148
        // to 224, where the vertebra's cell starts.
        skull.addOrReplaceChild("bone_snout", CubeListBuilder.create()
                .texOffs(148,0).addBox(-7.0F,-16.0F,-26.0F,14.0F,8.0F,24.0F,CubeDeformation.NONE)
                .texOffs(0,69).addBox(-5.5F,-15.0F,-36.0F,11.0F,6.0F,10.0F,CubeDeformation.NONE)
                .texOffs(72,38).addBox(-3.0F,-17.0F,-24.0F,6.0F,2.0F,20.0F,CubeDeformation.NONE)
                , PartPose.ZERO);
        // Eight upper teeth per side at z -35 to -7 in steps of 4, alternating 4 and 3 tall. Each
        // hangs down from the snout bottom at y -8. X and Z grow by 0.3, so each renders 1.6 wide.
        skull.addOrReplaceChild("tooth_upper_right_1",
                CubeListBuilder.create()
                    .texOffs(252,38).addBox(4.5F,-8.0F,-35.0F,1.0F,4.0F,1.0F,new CubeDeformation(0.3F,0.0F,0.3F)),
                PartPose.ZERO);
        skull.addOrReplaceChild("tooth_upper_right_2",
                CubeListBuilder.create()
                    .texOffs(158,85).addBox(4.5F,-8.0F,-31.0F,1.0F,3.0F,1.0F,new CubeDeformation(0.3F,0.0F,0.3F)),
                PartPose.ZERO);
        skull.addOrReplaceChild("tooth_upper_right_3",
                CubeListBuilder.create()
                    .texOffs(252,69).addBox(4.5F,-8.0F,-27.0F,1.0F,4.0F,1.0F,new CubeDeformation(0.3F,0.0F,0.3F)),
                PartPose.ZERO);
        skull.addOrReplaceChild("tooth_upper_right_4",
                CubeListBuilder.create()
                    .texOffs(162,85).addBox(4.5F,-8.0F,-23.0F,1.0F,3.0F,1.0F,new CubeDeformation(0.3F,0.0F,0.3F)),
                PartPose.ZERO);
        skull.addOrReplaceChild("tooth_upper_right_5",
                CubeListBuilder.create()
                    .texOffs(126,85).addBox(4.5F,-8.0F,-19.0F,1.0F,4.0F,1.0F,new CubeDeformation(0.3F,0.0F,0.3F)),
                PartPose.ZERO);
        skull.addOrReplaceChild("tooth_upper_right_6",
                CubeListBuilder.create()
                    .texOffs(166,85).addBox(4.5F,-8.0F,-15.0F,1.0F,3.0F,1.0F,new CubeDeformation(0.3F,0.0F,0.3F)),
                PartPose.ZERO);
        skull.addOrReplaceChild("tooth_upper_right_7",
                CubeListBuilder.create()
                    .texOffs(130,85).addBox(4.5F,-8.0F,-11.0F,1.0F,4.0F,1.0F,new CubeDeformation(0.3F,0.0F,0.3F)),
                PartPose.ZERO);
        skull.addOrReplaceChild("tooth_upper_right_8",
                CubeListBuilder.create()
                    .texOffs(170,85).addBox(4.5F,-8.0F,-7.0F,1.0F,3.0F,1.0F,new CubeDeformation(0.3F,0.0F,0.3F)),
                PartPose.ZERO);
        // Mirror row at x -5.5 to -4.5; the 3-tall teeth use 4 by 4 cells stepping by 4 along v
        // 85.
        skull.addOrReplaceChild("tooth_upper_left_1",
                CubeListBuilder.create()
                    .texOffs(134,85).addBox(-5.5F,-8.0F,-35.0F,1.0F,4.0F,1.0F,new CubeDeformation(0.3F,0.0F,0.3F)),
                PartPose.ZERO);
        skull.addOrReplaceChild("tooth_upper_left_2",
                CubeListBuilder.create()
                    .texOffs(174,85).addBox(-5.5F,-8.0F,-31.0F,1.0F,3.0F,1.0F,new CubeDeformation(0.3F,0.0F,0.3F)),
                PartPose.ZERO);
        skull.addOrReplaceChild("tooth_upper_left_3",
                CubeListBuilder.create()
                    .texOffs(138,85).addBox(-5.5F,-8.0F,-27.0F,1.0F,4.0F,1.0F,new CubeDeformation(0.3F,0.0F,0.3F)),
                PartPose.ZERO);
        skull.addOrReplaceChild("tooth_upper_left_4",
                CubeListBuilder.create()
                    .texOffs(178,85).addBox(-5.5F,-8.0F,-23.0F,1.0F,3.0F,1.0F,new CubeDeformation(0.3F,0.0F,0.3F)),
                PartPose.ZERO);
        skull.addOrReplaceChild("tooth_upper_left_5",
                CubeListBuilder.create()
                    .texOffs(142,85).addBox(-5.5F,-8.0F,-19.0F,1.0F,4.0F,1.0F,new CubeDeformation(0.3F,0.0F,0.3F)),
                PartPose.ZERO);
        skull.addOrReplaceChild("tooth_upper_left_6",
                CubeListBuilder.create()
                    .texOffs(182,85).addBox(-5.5F,-8.0F,-15.0F,1.0F,3.0F,1.0F,new CubeDeformation(0.3F,0.0F,0.3F)),
                PartPose.ZERO);
        skull.addOrReplaceChild("tooth_upper_left_7",
                CubeListBuilder.create()
                    .texOffs(146,85).addBox(-5.5F,-8.0F,-11.0F,1.0F,4.0F,1.0F,new CubeDeformation(0.3F,0.0F,0.3F)),
                PartPose.ZERO);
        skull.addOrReplaceChild("tooth_upper_left_8",
                CubeListBuilder.create()
                    .texOffs(186,85).addBox(-5.5F,-8.0F,-7.0F,1.0F,3.0F,1.0F,new CubeDeformation(0.3F,0.0F,0.3F)),
                PartPose.ZERO);

        // Two 3x4x34 rails at x 5 to 8 and -8 to -5 span z -32 to 2. The rear uprights rise from y
        // -4 to -10, and a 16-wide bar at z -36 to -32 joins the rail fronts. Posed at ZERO, so
        // any rotation given to this part turns around the skull origin.
        skull.addOrReplaceChild("bone_jaw",
                CubeListBuilder.create()
                    .texOffs(0,0).addBox(5.0F,-4.0F,-32.0F,3.0F,4.0F,34.0F,CubeDeformation.NONE)
                    .texOffs(42,69).addBox(6.0F,-10.0F,0.0F,3.0F,6.0F,10.0F,CubeDeformation.NONE)
                    .texOffs(74,0).addBox(-8.0F,-4.0F,-32.0F,3.0F,4.0F,34.0F,CubeDeformation.NONE)
                    .texOffs(68,69).addBox(-9.0F,-10.0F,0.0F,3.0F,6.0F,10.0F,CubeDeformation.NONE)
                    .texOffs(42,85).addBox(-8.0F,-4.0F,-36.0F,16.0F,4.0F,4.0F,CubeDeformation.NONE),
                PartPose.ZERO);
        // Six lower teeth per side at z -33 to -8 in steps of 5. Each is y -6 to -4, standing on
        // the jaw top at y -4 within the right rail's x 5 to 8, and renders 1.5 wide.
        skull.addOrReplaceChild("tooth_lower_right_1",
                CubeListBuilder.create()
                    .texOffs(206,85).addBox(6.0F,-6.0F,-33.0F,1.0F,2.0F,1.0F,new CubeDeformation(0.25F,0.0F,0.25F)),
                PartPose.ZERO);
        skull.addOrReplaceChild("tooth_lower_right_2",
                CubeListBuilder.create()
                    .texOffs(210,85).addBox(6.0F,-6.0F,-28.0F,1.0F,2.0F,1.0F,new CubeDeformation(0.25F,0.0F,0.25F)),
                PartPose.ZERO);
        skull.addOrReplaceChild("tooth_lower_right_3",
                CubeListBuilder.create()
                    .texOffs(214,85).addBox(6.0F,-6.0F,-23.0F,1.0F,2.0F,1.0F,new CubeDeformation(0.25F,0.0F,0.25F)),
                PartPose.ZERO);
        skull.addOrReplaceChild("tooth_lower_right_4",
                CubeListBuilder.create()
                    .texOffs(218,85).addBox(6.0F,-6.0F,-18.0F,1.0F,2.0F,1.0F,new CubeDeformation(0.25F,0.0F,0.25F)),
                PartPose.ZERO);
        skull.addOrReplaceChild("tooth_lower_right_5",
                CubeListBuilder.create()
                    .texOffs(222,85).addBox(6.0F,-6.0F,-13.0F,1.0F,2.0F,1.0F,new CubeDeformation(0.25F,0.0F,0.25F)),
                PartPose.ZERO);
        skull.addOrReplaceChild("tooth_lower_right_6",
                CubeListBuilder.create()
                    .texOffs(226,85).addBox(6.0F,-6.0F,-8.0F,1.0F,2.0F,1.0F,new CubeDeformation(0.25F,0.0F,0.25F)),
                PartPose.ZERO);
        // Mirror row at x -7 to -6, inside the left rail.
        skull.addOrReplaceChild("tooth_lower_left_1",
                CubeListBuilder.create()
                    .texOffs(230,85).addBox(-7.0F,-6.0F,-33.0F,1.0F,2.0F,1.0F,new CubeDeformation(0.25F,0.0F,0.25F)),
                PartPose.ZERO);
        skull.addOrReplaceChild("tooth_lower_left_2",
                CubeListBuilder.create()
                    .texOffs(234,85).addBox(-7.0F,-6.0F,-28.0F,1.0F,2.0F,1.0F,new CubeDeformation(0.25F,0.0F,0.25F)),
                PartPose.ZERO);
        skull.addOrReplaceChild("tooth_lower_left_3",
                CubeListBuilder.create()
                    .texOffs(238,85).addBox(-7.0F,-6.0F,-23.0F,1.0F,2.0F,1.0F,new CubeDeformation(0.25F,0.0F,0.25F)),
                PartPose.ZERO);
        skull.addOrReplaceChild("tooth_lower_left_4",
                CubeListBuilder.create()
                    .texOffs(242,85).addBox(-7.0F,-6.0F,-18.0F,1.0F,2.0F,1.0F,new CubeDeformation(0.25F,0.0F,0.25F)),
                PartPose.ZERO);
        skull.addOrReplaceChild("tooth_lower_left_5",
                CubeListBuilder.create()
                    .texOffs(246,85).addBox(-7.0F,-6.0F,-13.0F,1.0F,2.0F,1.0F,new CubeDeformation(0.25F,0.0F,0.25F)),
                PartPose.ZERO);
        skull.addOrReplaceChild("tooth_lower_left_6",
                CubeListBuilder.create()
                    .texOffs(250,85).addBox(-7.0F,-6.0F,-8.0F,1.0F,2.0F,1.0F,new CubeDeformation(0.25F,0.0F,0.25F)),
                PartPose.ZERO);
        // Starts at z 19, where the cranium's rear plate ends. The -0.3 deformation renders it 9.4
        // by 9.4 by 5.4, leaving a 0.3 inset on every face.
        skull.addOrReplaceChild("bone_vertebra",
                CubeListBuilder.create()
                    .texOffs(224,0).addBox(-5.0F,-11.0F,19.0F,10.0F,10.0F,6.0F,new CubeDeformation(-0.3F)),
                PartPose.ZERO);

        // The renderer divides each pixel UV by these sizes, so they must match the sheet the
        // texOffs values were laid out on.
        return LayerDefinition.create(mesh, TEXTURE_WIDTH, TEXTURE_HEIGHT);
    }
}
