#version 150

uniform sampler2D DiffuseSampler;
uniform sampler2D DiffuseDepthSampler;
uniform float Near;
uniform float Far;
uniform float Reach;

in vec2 texCoord;
out vec4 fragColor;

// Anything within Reach turns to ink, the rest to paper.
void main() {
    float z = texture(DiffuseDepthSampler, texCoord).r * 2.0 - 1.0;
    float dist = 2.0 * Near * Far / (Far + Near - z * (Far - Near));
    float luma = dot(texture(DiffuseSampler, texCoord).rgb, vec3(0.299, 0.587, 0.114));
    float ink = dist < Reach ? 1.0 : step(0.85, 1.0 - luma) * 0.6;
    fragColor = vec4(vec3(1.0 - ink), 1.0);
}
