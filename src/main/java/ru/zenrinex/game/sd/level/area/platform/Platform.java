/*
 * Models a platform whose top edge is a periodic curve, and uses that one curve both to draw the
 * platform and to bounce the ball off it. A Shape gives one period of a unit-high profile and its
 * normal, a Fluting scales and repeats that profile, and Function combines the two into a height
 * and a normal over local x from -1 to 1. Renderer samples a Function once into direct float
 * buffers of vertices, normals and texture coordinates for the top, the end caps, the front face
 * and two legs. Platform builds one Renderer for each Shape and Fluting pair up front. It maps
 * world x into the local range using its position and Length, then draws through the matching
 * Renderer and runs hit tests and collisions against the same curve.
 */
package ru.zenrinex.game.sd.level.area.platform;

import android.util.FloatMath;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

import ru.zenrinex.game.sd.action.platform.PlatformDeformation;
import ru.zenrinex.game.sd.activity.game.Game;
import ru.zenrinex.game.sd.level.area.Area;
import ru.zenrinex.util.math.Functions;
import ru.zenrinex.util.math.Vector2D;
import ru.zenrinex.util.math.Vector3D;
import ru.zenrinex.util.parser.DOMXMLParser;

public class Platform
{
    /**
     * Each profile peaks at 1 when x is 0 and falls to 0 at x = ±1, repeating with period 2. Each
     * constant also supplies the unit normal of its profile, which Function later rescales.
     */
    public static enum Shape
    {
        JAGGED
        {
            @Override
            public float computeValue(float x)
            {
                // Folds x into one period of width 2, so the branches below only need to handle x
                // near -1..1; for example x = 0.5 gives 1 - 0.5 = 0.5.
                x = -1 + Functions.fract((x + 1) / 2) * 2;
                
                if (x > 0 && x < 1) return 1 - x;
                // Once the previous check has handled positive x, this branch catches x == 0, the
                // tooth's peak.
                if (!(x < 0) && x != 1) return 1;
                // Rising edge for negative x: x = -0.5 gives 0.5, and x = -1 gives 0, the valley
                // between teeth.
                return x + 1;
            }
            
            @Override
            public Vector2D computeNormal(float x)
            {
                x = -1 + Functions.fract((1 + x) / 2) * 2;
                
                // The slope is undefined at the peak, so a straight-up normal is used there.
                if (x == 0) return Vector2D.UP;
                // The descending edge 1 - x has slope -1, so its normal leans right.
                if (x > 0) return JAGGED_RIGHT;
                // The valley at -1 takes the right-leaning normal, the same as the end of the
                // previous tooth.
                if (x == -1) return JAGGED_RIGHT;
                return JAGGED_LEFT;
            }
        },
        TRAPEZOID
        {
            @Override
            public float computeValue(float x)
            {
                x = -1 + Functions.fract((x + 1) / 2) * 2;
                
                // Descending ramp with slope -2: x = 0.5 gives 1 and x = 1 gives 0.
                if (x > 0.5f) return -2 * x + 2;
                // Rising ramp with slope 2: x = -0.5 gives 1 and x = -0.75 gives 0.5.
                if (x < -0.5f) return 2 * x + 2;
                // Flat top of height 1 for x from -0.5 to 0.5.
                return 1;
            }
            
            @Override
            public Vector2D computeNormal(float x)
            {
                x = -1 + Functions.fract((1 + x) / 2) * 2;
                
                if (x > 0.5f) return TRAPEZOID_RIGHT;
                if (x < -0.5f)
                {
                    // The bottom corner at -1 takes the right-ramp normal, matching the choice
                    // JAGGED makes at its valley.
                    if (x == -1) return TRAPEZOID_RIGHT;
                    else return TRAPEZOID_LEFT;
                }
                return Vector2D.UP;
            }
        },
        SMOOTH
        {
            @Override
            public float computeValue(float x)
            {
                // Raised cosine: x = 0 gives 1, x = ±0.5 gives 0.5, and x = ±1 gives 0.
                return (FloatMath.cos((float) Math.PI * x) + 1) / 2;
            }
            
            @Override
            public Vector2D computeNormal(float x)
            {
                // For y = (cos πx + 1) / 2 the slope is y' = -(π/2) sin πx, so (-y', 1) is the
                // normal. At x = 0.5 this is (π/2, 1) before normalizing.
                return new Vector2D(((float) Math.PI / 2) * FloatMath.sin((float) Math.PI * x), 1).normalize();
            }
        };
        
        /**
         * Normals of the straight edges: slopes of ∓1 for JAGGED and ∓2 for TRAPEZOID give (±1, 1)
         * and (±2, 1) before normalizing.
         */
        private static final Vector2D JAGGED_RIGHT = new Vector2D(1, 1).normalize();
        private static final Vector2D JAGGED_LEFT = new Vector2D(-1, 1).normalize();
        private static final Vector2D TRAPEZOID_RIGHT = new Vector2D(2, 1).normalize();
        private static final Vector2D TRAPEZOID_LEFT = new Vector2D(-2, 1).normalize();
        
        public abstract float computeValue(float x);
        
        public abstract Vector2D computeNormal(float x);
    }
    
    /**
     * Scaling applied to a Shape's profile. Frequency sets how many periods fit in -1..1,
     * amplitude sets the peak height, and shift offsets x before the frequency is applied.
     * getLesser and getBigger step between the two constants and stay put at either end.
     */
    public static enum Fluting
    {
        /**
         * Frequency 1 and no shift give one period over -1..1, with the peak at the centre.
         */
        SINGLE(1, 0.2f, 0)
        {
            @Override
            public Fluting getLesser()
            {
                return SINGLE;
            }
            
            @Override
            public Fluting getBigger()
            {
                return DOUBLE;
            }
        },
        /**
         * With frequency 2 and shift 0.5, local x from -1 to 1 becomes -3 to 1. That fits two
         * periods, with peaks at x = -0.5 and x = 0.5.
         */
        DOUBLE(2, 0.2f, 0.5f)
        {
            @Override
            public Fluting getLesser()
            {
                return SINGLE;
            }
            
            @Override
            public Fluting getBigger()
            {
                return DOUBLE;
            }
        };
        
        private float frequency;
        private float amplitude;
        private float shift;
        
        private Fluting(float frequency, float amplitude, float shift)
        {
            this.frequency = frequency;
            this.amplitude = amplitude;
            this.shift = shift;
        }
        
        public abstract Fluting getLesser();
        
        public abstract Fluting getBigger();
        
        public float getFrequency()
        {
            return frequency;
        }
        
        public float getAmplitude()
        {
            return amplitude;
        }
        
        public float getShift()
        {
            return shift;
        }
    }
    
    /**
     * Platform widths in world units, ordered SMALLEST < SMALL < NORMAL < BIG < BIGGEST. getLesser
     * and getBigger walk that order and clamp at both ends.
     */
    public static enum Length
    {
        NORMAL(1.3f)
        {
            @Override
            public Length getLesser()
            {
                return SMALL;
            }
            
            @Override
            public Length getBigger()
            {
                return BIG;
            }
        },
        /**
         * The later constants scale NORMAL.value, so NORMAL must stay declared first; BIG is 1.3 ×
         * 1.15 = 1.495.
         */
        BIG(NORMAL.value * 1.15f)
        {
            @Override
            public Length getLesser()
            {
                return NORMAL;
            }
            
            @Override
            public Length getBigger()
            {
                return BIGGEST;
            }
        },
        BIGGEST(NORMAL.value * 1.3f)
        {
            @Override
            public Length getLesser()
            {
                return BIG;
            }
            
            @Override
            public Length getBigger()
            {
                return BIGGEST;
            }
        },
        SMALL(NORMAL.value * 0.85f)
        {
            @Override
            public Length getLesser()
            {
                return SMALLEST;
            }
            
            @Override
            public Length getBigger()
            {
                return NORMAL;
            }
        },
        /**
         * 1.3 × 0.7 = 0.91, the narrowest width.
         */
        SMALLEST(NORMAL.value * 0.7f)
        {
            @Override
            public Length getLesser()
            {
                return SMALLEST;
            }
            
            @Override
            public Length getBigger()
            {
                return SMALL;
            }
        };
        
        private final float value;
        
        private Length(float value)
        {
            this.value = value;
        }
        
        public abstract Length getLesser();
        
        public abstract Length getBigger();
        
        public float getValue()
        {
            return value;
        }
    }
    
    /**
     * Pairs a Shape with a Fluting to give the top curve over local x together with its matching
     * normal. Renderer samples it to build a mesh, and Platform evaluates it for hit tests.
     */
    public static class Function
    {
        /**
         * Shared instance that every Platform starts with; calling its setters changes the curve
         * for every Platform still holding it.
         */
        public final static Function DEFAULT = new Function(Shape.SMOOTH, Fluting.SINGLE);
        private Shape shape = Shape.SMOOTH;
        private Fluting fluting = Fluting.SINGLE;
        
        public Function(Shape shape, Fluting fluting)
        {
            this.shape = shape;
            this.fluting = fluting;
        }
        
        public float computeValue(float x)
        {
            // Example with DOUBLE: x = 0.5 evaluates the shape at 0, giving height 0.2 × 1 = 0.2.
            // For SMOOTH, x = 0 evaluates it at -1, giving height 0.
            return fluting.amplitude * shape.computeValue(fluting.frequency * (x - fluting.shift));
        }
        
        public Vector2D computeNormal(float x)
        {
            Vector2D res = shape.computeNormal(fluting.frequency * (x - fluting.shift));
            // By the chain rule, the curve amp·g(freq·(x - shift)) has slope amp·freq·g'. The
            // shape's normal is proportional to (-g', 1), so scaling only its X by amp·freq and
            // renormalizing gives the scaled curve's normal. With SINGLE, X is multiplied by 0.2,
            // which flattens the normal toward up.
            return new Vector2D(fluting.amplitude * fluting.frequency * res.X, res.Y).normalize();
        }
        
        public Fluting getFluting()
        {
            return fluting;
        }
        
        public void setFluting(Fluting fluting)
        {
            this.fluting = fluting;
        }
        
        public Shape getShape()
        {
            return shape;
        }
        
        public void setShape(Shape shape)
        {
            this.shape = shape;
        }
    }
    
    /**
     * Mesh for one Function in model space: x runs from -1 to 1, z from -1/3 to 1/3, the top sits
     * at HEIGHT plus the curve, and the legs reach y 0. build fills three buffers in exactly the
     * vertex order that the three draw ranges in draw expect.
     */
    public static class Renderer
    {
        /* renderer parameters */
        private final static float OFFSET = 0.15f;
        private final static float LENGTH = 2f;
        private final static int SLICES = 25;
        /**
         * 0.08 per slice, so SLICES + 1 = 26 samples cover X_MIN to X_MAX inclusive.
         */
        private final static float STEP = LENGTH / SLICES;
        private final static float Z_MAX = 1f / 3;
        private final static float Z_MIN = -Z_MAX;
        private final static float X_MAX = LENGTH / 2;
        private final static float X_MIN = -X_MAX;
        private final static float LEG_WIDTH = 2f / 3;
        private final static float LEG_HEIGHT = 0.16888891f;
        
        /**
         * Filled in lockstep with one entry per vertex, so index k in every buffer refers to the
         * same vertex.
         */
        private FloatBuffer vertexBuffer;
        private FloatBuffer normalBuffer;
        private FloatBuffer textureBuffer;
        
        public Renderer(Function function)
        {
            build(function);
        }
        
        /**
         * Replaces all three buffers with new ones built from the given Function. The constructor
         * calls it, and calling it again switches the mesh to another function.
         */
        public void build(Function function)
        {
            // Samples the curve at 26 x positions: i = 0 gives x = -1 and i = 25 gives -1 + 25 ×
            // 0.08 = 1. Each row holds x and the absolute height, and the matching normals row
            // holds the 2D normal.
            float[][] array = new float[SLICES + 1][2];
            float[][] normals = new float[SLICES + 1][2];
            for (int i = 0; i <= SLICES; i++)
            {
                array[i][0] = X_MIN + i * STEP;
                array[i][1] = HEIGHT + function.computeValue(array[i][0]);
                Vector2D normal = function.computeNormal(array[i][0]);
                normals[i][0] = normal.X;
                normals[i][1] = normal.Y;
            }
            
            // 136 vertices in total
            ByteBuffer vertices = ByteBuffer.allocateDirect(4 * 3 * 136);
            // 136 = 4 left cap + 52 top + 4 right cap + 52 front + 12 + 12 for the legs. Each
            // vertex takes 3 four-byte floats for its position and normal, and 2 for its texture
            // coordinate.
            ByteBuffer normalsDirectNIO = ByteBuffer.allocateDirect(4 * 3 * 136);
            ByteBuffer texture = ByteBuffer.allocateDirect(4 * 2 * 136);
            
            // Native byte order lets the GL driver read the floats as written.
            vertices.order(ByteOrder.nativeOrder());
            normalsDirectNIO.order(ByteOrder.nativeOrder());
            texture.order(ByteOrder.nativeOrder());
            
            vertexBuffer = vertices.asFloatBuffer();
            normalBuffer = normalsDirectNIO.asFloatBuffer();
            textureBuffer = texture.asFloatBuffer();
            
            // left side of figure
            vertexBuffer.put(new float[] {
                    X_MIN, LEG_HEIGHT, Z_MAX,
                    X_MIN, array[0][1], Z_MAX,
                    X_MIN, LEG_HEIGHT, Z_MIN,
                    X_MIN, array[0][1], Z_MIN
            });
            // The left end cap faces -x and spans from the leg top up to the curve's first sample.
            normalBuffer.put(new float[] {
                    -1f, 0f, 0f,
                    -1f, 0f, 0f,
                    -1f, 0f, 0f,
                    -1f, 0f, 0f
            });
            // v maps height above HEIGHT into 0.125..0.245, because the curve's value divided by
            // amplitude lies in 0..1 and is then multiplied by 0.12. The division requires a
            // nonzero amplitude; both flutings use 0.2.
            textureBuffer.put(new float[] {
                    0f, 0.125f,
                    0f, 0.125f + 0.12f * (array[0][1] - HEIGHT) / function.fluting.amplitude,
                    0f, 0.125f,
                    0f, 0.125f + 0.12f * (array[0][1] - HEIGHT) / function.fluting.amplitude
            });
            
            // main part
            for (int i = 0; i <= SLICES; i++)
            {
                // Top surface as a strip of vertex pairs across the depth, z min then z max, so
                // each slice adds two triangles. The normal has no z part because the curve varies
                // only with x.
                vertexBuffer.put(new float[] {
                        array[i][0], array[i][1], Z_MIN,
                        array[i][0], array[i][1], Z_MAX
                });
                normalBuffer.put(new float[] {
                        normals[i][0], normals[i][1], 0f,
                        normals[i][0], normals[i][1], 0f
                });
                // u runs from 0 to 0.25 across the width; x = 0 gives 0.25 × 1/2 = 0.125. The
                // texture translation in draw then picks which 0.25-wide column each shape reads.
                textureBuffer.put(new float[] {
                        0.25f * (array[i][0] - X_MIN) / (X_MAX - X_MIN),
                        0.125f + 0.12f * (array[i][1] - HEIGHT) / function.fluting.amplitude,
                        0.25f * (array[i][0] - X_MIN) / (X_MAX - X_MIN),
                        0.125f + 0.12f * (array[i][1] - HEIGHT) / function.fluting.amplitude
                });
            }
            
            // right side of figure
            vertexBuffer.put(new float[] {
                    X_MAX, array[SLICES][1], Z_MAX,
                    X_MAX, LEG_HEIGHT, Z_MAX,
                    X_MAX, array[SLICES][1], Z_MIN,
                    X_MAX, LEG_HEIGHT, Z_MIN
            });
            normalBuffer.put(new float[] {
                    1f, 0f, 0f,
                    1f, 0f, 0f,
                    1f, 0f, 0f,
                    1f, 0f, 0f
            });
            // The right cap sits at u = 0.25, the far edge of the top's u range, with v from the
            // curve height down to 0.125.
            textureBuffer.put(new float[] {
                    0.25f,
                    0.125f + 0.12f * (array[SLICES][1] - HEIGHT) / function.fluting.amplitude,
                    0.25f,
                    0.125f,
                    0.25f,
                    0.125f + 0.12f * (array[SLICES][1] - HEIGHT) / function.fluting.amplitude,
                    0.25f,
                    0.125f
            });
            
            // front part
            for (int i = 0; i <= SLICES; i++)
            {
                // Front face at z max, with one pair per sample running from the curve down to a
                // fixed bottom edge, all facing +z.
                vertexBuffer.put(new float[] {
                        array[i][0], array[i][1], Z_MAX,
                        array[i][0], 0.1588889f, Z_MAX
                });
                normalBuffer.put(new float[] {
                        0f, 0f, 1f,
                        0f, 0f, 1f
                });
                textureBuffer.put(new float[] {
                        0.25f * (array[i][0] - X_MIN) / (X_MAX - X_MIN),
                        0.125f + 0.12f * (array[i][1] - HEIGHT) / function.fluting.amplitude,
                        0.25f * (array[i][0] - X_MIN) / (X_MAX - X_MIN),
                        0.125f
                });
            }
            
            // left leg
            
            Vector3D leftLegNormal = new Vector3D(-LEG_HEIGHT, -OFFSET, 0f).normalize();
            // Each slanted leg side drops LEG_HEIGHT while moving inward by OFFSET. Its
            // outward-down perpendicular is therefore (∓LEG_HEIGHT, -OFFSET), and both legs reuse
            // these two normals.
            Vector3D rightLegNormal = new Vector3D(LEG_HEIGHT, -OFFSET, 0f).normalize();
            
            // Left leg as one 12-vertex strip: the outer slanted side, then a front trapezoid,
            // then the inner slanted side. The trapezoid's top spans LEG_WIDTH from X_MIN and its
            // bottom is inset by OFFSET at both ends.
            vertexBuffer.put(new float[] {
                    array[0][0], LEG_HEIGHT, Z_MIN,
                    array[0][0] + OFFSET, 0f, Z_MIN,
                    array[0][0], LEG_HEIGHT, Z_MAX,
                    array[0][0] + OFFSET, 0f, Z_MAX,
                    // front facet
                    array[0][0] + OFFSET, 0f, Z_MAX,
                    array[0][0] + LEG_WIDTH - OFFSET, 0f, Z_MAX,
                    array[0][0], LEG_HEIGHT, Z_MAX,
                    array[0][0] + LEG_WIDTH, LEG_HEIGHT, Z_MAX,
                    array[0][0] + LEG_WIDTH, LEG_HEIGHT, Z_MAX,
                    array[0][0] + LEG_WIDTH - OFFSET, 0f, Z_MAX,
                    array[0][0] + LEG_WIDTH, LEG_HEIGHT, Z_MIN,
                    array[0][0] + LEG_WIDTH - OFFSET, 0f, Z_MIN,
            });
            
            normalBuffer.put(new float[] {
                    leftLegNormal.X, leftLegNormal.Y, leftLegNormal.Z,
                    leftLegNormal.X, leftLegNormal.Y, leftLegNormal.Z,
                    leftLegNormal.X, leftLegNormal.Y, leftLegNormal.Z,
                    leftLegNormal.X, leftLegNormal.Y, leftLegNormal.Z,
                    // front facet
                    0f, 0f, 1f,
                    0f, 0f, 1f,
                    0f, 0f, 1f,
                    0f, 0f, 1f,
                    // right facet
                    rightLegNormal.X, rightLegNormal.Y, rightLegNormal.Z,
                    rightLegNormal.X, rightLegNormal.Y, rightLegNormal.Z,
                    rightLegNormal.X, rightLegNormal.Y, rightLegNormal.Z,
                    rightLegNormal.X, rightLegNormal.Y, rightLegNormal.Z
            });
            // Same u mapping as the top, evaluated at the leg corners. x = X_MIN + OFFSET gives
            // 0.25 × 0.15 / 2 = 0.01875, and x = X_MIN + LEG_WIDTH gives 0.083333. v is 0.125 at
            // LEG_HEIGHT and 0 at the ground.
            textureBuffer.put(new float[] {
                    0f, 0.125f,
                    0.01875f, 0f,
                    0f, 0.125f,
                    0.01875f, 0f,
                    0.01875f, 0f,
                    0.06458333f, 0f,
                    0f, 0.125f,
                    0.083333336f, 0.125f,
                    0.083333336f, 0.125f,
                    0.06458333f, 0f,
                    0.083333336f, 0.125f,
                    0.06458333f, 0f
            });
            
            // right leg
            vertexBuffer.put(new float[] {
                    0.3333333f, LEG_HEIGHT, Z_MIN,
                    0.48333332f, 0f, Z_MIN,
                    0.3333333f, LEG_HEIGHT, Z_MAX,
                    0.48333332f, 0f, Z_MAX,
                    // front facet
                    0.48333332f, 0f, Z_MAX,
                    0.85f, 0f, Z_MAX,
                    0.3333333f, LEG_HEIGHT, Z_MAX,
                    X_MAX, LEG_HEIGHT, Z_MAX,
                    X_MAX, LEG_HEIGHT, Z_MAX,
                    0.85f, 0f, Z_MAX,
                    X_MAX, LEG_HEIGHT, Z_MIN,
                    0.85f, 0f, Z_MIN,
            });
            
            // The right leg mirrors the left one at the other end. Its literal x values are X_MAX
            // - LEG_WIDTH ≈ 0.3333, that plus OFFSET ≈ 0.4833, and X_MAX - OFFSET = 0.85.
            normalBuffer.put(new float[] {
                    leftLegNormal.X, leftLegNormal.Y, leftLegNormal.Z,
                    leftLegNormal.X, leftLegNormal.Y, leftLegNormal.Z,
                    leftLegNormal.X, leftLegNormal.Y, leftLegNormal.Z,
                    leftLegNormal.X, leftLegNormal.Y, leftLegNormal.Z,
                    // front facet
                    0f, 0f, 1f,
                    0f, 0f, 1f,
                    0f, 0f, 1f,
                    0f, 0f, 1f,
                    // right facet
                    rightLegNormal.X, rightLegNormal.Y, rightLegNormal.Z,
                    rightLegNormal.X, rightLegNormal.Y, rightLegNormal.Z,
                    rightLegNormal.X, rightLegNormal.Y, rightLegNormal.Z,
                    rightLegNormal.X, rightLegNormal.Y, rightLegNormal.Z
            });
            // The u literals follow the same mapping: x ≈ 0.3333 gives 0.1667, x = 0.85 gives
            // 0.23125, and X_MAX gives 0.25.
            textureBuffer.put(new float[] {
                    0.16666666f, 0.125f,
                    0.18541665f, 0f,
                    0.16666666f, 0.125f,
                    0.18541665f, 0f,
                    0.18541665f, 0f,
                    0.23125f, 0f,
                    0.16666666f, 0.125f,
                    0.25f, 0.125f,
                    0.25f, 0.125f,
                    0.23125f, 0f,
                    0.25f, 0.125f,
                    0.23125f, 0f
            });
            
            // Each put advanced its buffer's position to the end. Rewinding to 0 makes GL read
            // from the first vertex.
            vertexBuffer.position(0);
            normalBuffer.position(0);
            textureBuffer.position(0);
        }
        
        /**
         * Binds the three buffers as client arrays; they take effect only if the caller has
         * enabled the vertex, normal and texture-coordinate arrays.
         */
        public void draw(final GL10 gl)
        {
            // The draw counts 112, 12 and 12 match the order used in build. Because the legs are
            // drawn as separate strips, no triangles link them to the body or to each other.
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
            gl.glNormalPointer(GL10.GL_FLOAT, 0, normalBuffer);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer);
            // draw a middle part of figure
            gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 112);
            // draw left leg
            gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 112, 12);
            // draw right leg
            gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 124, 12);
        }
    }
    
    /**
     * Model-space y where the curve's zero sits. Renderer adds the curve on top of it, and it is
     * part of the world offset used in Platform.computeValue.
     */
    public final static float HEIGHT = 0.25333336f;
    /**
     * The platform covers position ± length.value / 2 in world x.
     */
    private Length length = Length.NORMAL;
    private Function function = Function.DEFAULT;
    /**
     * World x of the platform's centre. draw translates the model there, and every hit test
     * measures from it.
     */
    private float position = 0f;
    /**
     * Vertical scale used only in draw; computeValue and therefore collision ignore it.
     */
    private float deformation = 1f;
    /**
     * One Renderer per Shape and Fluting pair, keyed by shape first. draw can then follow any
     * function change without rebuilding a mesh.
     */
    private HashMap<Shape, HashMap<Fluting, Renderer>> renderers = null;
    
    /**
     * Calls the no-argument constructor first so the renderers exist, then overrides the default
     * length and function.
     */
    public Platform(Length length, Function function)
    {
        this();
        this.length = length;
        this.function = function;
    }
    
    /**
     * Builds all 3 × 2 = 6 meshes for every Platform instance, whatever its function.
     */
    public Platform()
    {
        renderers = new HashMap<Shape, HashMap<Fluting, Renderer>>();
        for (Shape s : Shape.values())
        {
            renderers.put(s, new HashMap<Fluting, Renderer>());
            for (Fluting f : Fluting.values())
                renderers.get(s).put(f, new Renderer(new Function(s, f)));
        }
    }
    
    public float computeValue(float x)
    {
        // -3.5466669 is the draw translation Area.FLOOR plus HEIGHT, so with deformation 1 this
        // matches the drawn top surface. The argument maps position ± length/2 onto -1..1, the
        // same span glScalef(length / 2) gives the model's X_MIN..X_MAX.
        return -3.5466669f + function.computeValue(2 * (x - position) / length.value);
    }
    
    /**
     * Local u = 2(x - position) / length grows by 2 / length per world unit, so only the X part of
     * the local normal scales by that factor before renormalizing. For NORMAL the factor is 2 /
     * 1.3 ≈ 1.54.
     */
    public Vector2D computeNormal(float x)
    {
        Vector2D res = function.computeNormal(2 * (x - position) / length.value);
        return new Vector2D(res.X * 2 / length.value, res.Y).normalize();
    }
    
    /**
     * Reads three strings from the platform node, in the order length, shape, fluting, each the
     * name of an enum constant. Enum.valueOf throws IllegalArgumentException on an unknown name,
     * and a list shorter than three throws IndexOutOfBoundsException.
     */
    public static Platform load(DOMXMLParser node)
    {
        ArrayList<String> values = node.load("platform");
        return new Platform(Length.valueOf(values.get(0)), new Platform.Function(Shape.valueOf(values.get(1)), Fluting.valueOf(values.get(2))));
    }
    
    /**
     * Returns true when x is within half the length of position and y lies between the floor and
     * the surface height at x, with every bound inclusive. For example, a NORMAL platform spans
     * position ± 0.65.
     */
    public boolean contains(float x, float y)
    {
        if (Math.abs(x - position) <= length.value / 2)
        {
            float dy = computeValue(x);
            // FLOOR is the drawn floor, where the legs reach model y 0.
            if (y <= dy && y >= Area.FLOOR)
                return true;
        }
        return false;
    }
    
    /**
     * Tests only the ball's position point against the curve. When it is at or below the surface
     * within the span, the velocity is reflected about the world-space normal and the ball is put
     * back on the curve. Then the vibration and sound calls run, and a PlatformDeformation is
     * added to the area.
     */
    public void collision(Area area)
    {
        Vector2D pos = area.ball.getPosition();
        
        if(Math.abs(pos.X - position) <= length.value / 2)
        {
            float dy = computeValue(pos.X);

            if(pos.Y <= dy)
            {
                Vector2D normal = computeNormal(pos.X);
                area.ball.setVelocity(area.ball.getVelocity().reflect(normal));
                // Places the ball on the surface at the same x, so it no longer lies below the
                // curve.
                area.ball.setX(pos.X);
                area.ball.setY(dy);
                Game.vibrate(150);
                Game.play(1);
                area.add(new PlatformDeformation());
            }
        }
    }

    public void draw(final GL10 gl)
    {
        // The modelview transform maps model x from -1..1 to position ± length/2 and scales y by
        // deformation about Area.FLOOR.
        gl.glPushMatrix();
        gl.glTranslatef(position, Area.FLOOR, 0f);
        gl.glScalef(length.value / 2, deformation, 1f);
        // Shifts the texture matrix per shape so the shared 0..0.25 u range lands in a different
        // column for each shape: 0 for SMOOTH, 0.25 for JAGGED and 0.5 for TRAPEZOID, all raised
        // by 0.75 in v.
        gl.glMatrixMode(GL10.GL_TEXTURE);
        switch(function.shape)
        {
            case SMOOTH:
                gl.glTranslatef(0, 0.75f, 0);
                break;
            case JAGGED:
                gl.glTranslatef(0.25f, 0.75f, 0);
                break;
            case TRAPEZOID:
                gl.glTranslatef(0.5f, 0.75f, 0);
                break;
            default:
                break;
        }
        renderers.get(function.shape).get(function.fluting).draw(gl);
        // Resets the texture matrix to identity so the shift does not build up across draws. Mode
        // returns to modelview before the pop, so the pop undoes the push above.
        gl.glLoadIdentity();
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glPopMatrix();
    }

    public float getPosition()
    {
        return position;
    }

    public void setPosition(float position)
    {
        this.position = position;
    }

    public Length getLength()
    {
        return length;
    }

    public void setLength(Length length)
    {
        this.length = length;
    }

    public Function getFunction()
    {
        return function;
    }

    public void setFunction(Function function)
    {
        this.function = function;
    }

    public float getDeformation()
    {
        return deformation;
    }

    public void setDeformation(float deformation)
    {
        this.deformation = deformation;
    }
}
