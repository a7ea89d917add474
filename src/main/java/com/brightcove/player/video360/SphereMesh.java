/*
 * Builds a textured sphere for OpenGL ES 2.0: a grid of (nSlices+1)² vertices, each five floats of
 * position then texture coordinate, with two triangles per grid cell indexed by shorts. The
 * indices are split across nbufferCount direct buffers, and draw issues one glDrawElements call
 * per buffer. draw sets no vertex attributes, so a caller must first point position and
 * texture-coordinate attributes at getVertexBuffer with getVertexStride.
 */
package com.brightcove.player.video360;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class SphereMesh {

    private int indexCount;
    private FloatBuffer vertexBuffer;
    private ShortBuffer[] indexBuffers;
    private int[] indexCounts;

    public SphereMesh(int nSlices, float centerX, float centerY, float centerZ, float radius, int nbufferCount) {
        int maxIndex = nSlices + 1;
        int nIndices = maxIndex * maxIndex;
        // Indices are signed shorts, so nSlices can be at most 180 (181² is 32761).
        if (nIndices > 32767) {
            throw new RuntimeException("nSlices " + nSlices + " too big for vertex");
        }

        // Each of the nSlices² grid cells needs two triangles, six indices.
        indexCount = nSlices * nSlices * 6;

        // theta steps the polar angle over a half circle, phi the azimuth over a full circle.
        float theta = (float) Math.PI / nSlices;
        float phi = 2 * (float) Math.PI / nSlices;

        int bufferCount = nbufferCount;

        vertexBuffer = ByteBuffer.allocateDirect(nIndices * 5 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();

        indexBuffers = new ShortBuffer[bufferCount];
        indexCounts = new int[bufferCount];
        // Chunk size rounded down to a multiple of 6 so no triangle is split; for 10 slices and 7
        // buffers, 600 indices give 600/7 = 85, rounded to 84. A count of zero divides by zero
        // here.
        int iMax = (indexCount / bufferCount) / 6 * 6;
        for (int i = 0; i < bufferCount - 1; ++i) {
            indexCounts[i] = iMax;    // max index count, must be multiple of 6 for GL_TRIANGLES
        }
        // The last buffer takes the remainder, which can exceed the others: 600 - 6*84 = 96.
        indexCounts[bufferCount - 1] = indexCount - (iMax * (bufferCount - 1));
        for (int i = 0; i < bufferCount; ++i) {
            indexBuffers[i] = ByteBuffer.allocateDirect(indexCounts[i] * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
        }

        int coordinateCount = 3;
        int uvCount = 2;
        int vertexCount = coordinateCount + uvCount;
        // Holds one ring of vertices; refilled for each i and appended to the vertex buffer.
        float[] vertices = new float[maxIndex * vertexCount];

        for (int i = 0; i < maxIndex; ++i) {
            for (int j = 0; j < maxIndex; ++j) {
                int offset = j * vertexCount;
                float iTheta = i * theta;
                float sin = (float) Math.sin(iTheta);
                float jPhi = j * phi;
                float sin1 = (float) Math.sin(jPhi);
                float cos = (float) Math.cos(iTheta);
                float cos1 = (float) Math.cos(jPhi);
                float sin2 = radius * sin;

                // Spherical to Cartesian: x = r·sinθ·sinφ, y = r·sinθ·cosφ, z = r·cosθ, offset by
                // the center.
                vertices[offset + 0] = centerX + sin2 * sin1;
                vertices[offset + 1] = centerY + sin2 * cos1;
                vertices[offset + 2] = centerZ + radius * cos;
                // u runs 0 to 1 around the sphere; v runs from 1 at i = 0 to 0 at the opposite
                // pole.
                vertices[offset + 3] = j / (float)nSlices;
                vertices[offset + 4] = 1.0f - i / (float)nSlices;
            }
            vertexBuffer.put(vertices, 0, vertices.length);
        }

        // Scratch array sized for the largest chunk so it can be reused for every buffer.
        short[] indices = new short[maxCount(indexCounts)];
        int rawIndex = 0;
        int index = 0;
        for (int i = 0; i < nSlices; i++) {
            for (int j = 0; j < nSlices; j++) {
                // Flushes before adding a cell; since every earlier chunk is a multiple of 6, each
                // fills exactly.
                if (rawIndex >= indexCounts[index]) {
                    indexBuffers[index].put(indices, 0, indexCounts[index]);
                    ++index;
                    rawIndex = 0;
                }

                indices[rawIndex++] = (short) ((i * maxIndex) + j);
                indices[rawIndex++] = (short) ((i + 1) * maxIndex + j);
                indices[rawIndex++] = (short) ((i + 1) * maxIndex + (j + 1));
                indices[rawIndex++] = (short) ((i * maxIndex) + j);
                indices[rawIndex++] = (short) ((i + 1) * maxIndex + (j + 1));
                indices[rawIndex++] = (short) ((i * maxIndex) + (j + 1));
            }
        }
        // The final chunk is still in the scratch array when the loop ends.
        indexBuffers[index].put(indices, 0, indexCounts[index]);

        // The puts advanced each buffer's position, and GL reads from the current position, so all
        // are rewound.
        vertexBuffer.position(0);
        for (int i = 0; i < bufferCount; ++i) {
            indexBuffers[i].position(0);
        }
    }

    public FloatBuffer getVertexBuffer() {
        return vertexBuffer;
    }

    private int maxCount(int[] counts) {
        int max = counts[0];
        for (int i = 1; i < counts.length; ++i) {
            if (counts[i] > max) {
                max = counts[i];
            }
        }

        return max;
    }

    public void draw() {
        for (int i = 0; i < indexBuffers.length; ++i) {
            // Index buffers are passed as client-side arrays, one draw per chunk.
            GLES20.glDrawElements(GLES20.GL_TRIANGLES, indexCounts[i], GLES20.GL_UNSIGNED_SHORT, indexBuffers[i]);
        }
    }

    public int getVertexStride() {
        // Bytes per vertex: three position floats plus two texture floats, 20 in total.
        return 3 * 4 + 2 * 4;
    }
}
