// S3 stand-in for trying and testing the project on this machine, not AWS: s3rver from the npm registry keeps the
// objects, on https://127.0.0.1:443 with virtual-hosted buckets <bucket>.s3.<endpoint>. s3rver checks only that the
// access key exists, so the middleware below checks each request's AWS Signature V4 (header form) against the one
// key pair it is given, the one the server stand-in hands out.
// Started by s3.sh: node s3.js <folder> <endpoint> <access key> <secret access key> <bucket>...
const crypto = require('crypto');
const fs = require('fs');
const S3rver = require('s3rver');
const AWSAccount = require('s3rver/lib/models/account');
const S3Error = require('s3rver/lib/models/error');

const [folder, endpoint, accessKey, secretAccessKey, ...buckets] = process.argv.slice(2);
AWSAccount.DUMMY_ACCOUNT.revokeAccessKey('S3RVER');
AWSAccount.DUMMY_ACCOUNT.createKeyPair(accessKey, secretAccessKey);

const hmac = (key, text) => crypto.createHmac('sha256', key).update(text).digest();
const encode = (text) => encodeURIComponent(text).replace(/[!'()*]/g, (c) => '%' + c.charCodeAt(0).toString(16).toUpperCase());

function checkSignature(ctx) {
  const auth = /^AWS4-HMAC-SHA256 Credential=([^/]+)\/([^,]+),\s*SignedHeaders=([^,]+),\s*Signature=([0-9a-f]+)$/.exec(ctx.get('authorization'));
  if (!auth || auth[1] !== accessKey) {
    throw new S3Error('InvalidAccessKeyId', 'The AWS Access Key Id you provided does not exist in our records.');
  }
  const [, , scope, signedHeaders, signature] = auth;
  const [path, query = ''] = ctx.req.url.split('?');
  const canonicalQuery = query.split('&').filter(Boolean).map((pair) => pair.split('=').map((part) => encode(decodeURIComponent(part || ''))).join('='))
    .sort().join('&');
  const canonicalRequest = [ctx.method, path, canonicalQuery,
    signedHeaders.split(';').map((name) => name + ':' + ctx.get(name).trim() + '\n').join(''), signedHeaders, ctx.get('x-amz-content-sha256')].join('\n');
  const stringToSign = ['AWS4-HMAC-SHA256', ctx.get('x-amz-date'), scope, crypto.createHash('sha256').update(canonicalRequest).digest('hex')].join('\n');
  const signingKey = scope.split('/').reduce((key, part) => hmac(key, part), 'AWS4' + secretAccessKey);
  if (hmac(signingKey, stringToSign).toString('hex') !== signature) {
    throw new S3Error('SignatureDoesNotMatch', 'The request signature we calculated does not match the signature you provided.');
  }
}

const s3rver = new S3rver({
  address: '127.0.0.1', port: 443, silent: true, serviceEndpoint: endpoint, directory: folder + '/objects',
  pfx: fs.readFileSync(folder + '/s3.p12'), passphrase: 'changeit', configureBuckets: buckets.map((name) => ({ name })),
});
s3rver.middleware.unshift((ctx, next) => {
  // S3 names every answer, and the project's client reads these headers from its error answers
  ctx.set('x-amz-request-id', crypto.randomBytes(8).toString('hex').toUpperCase());
  ctx.set('x-amz-id-2', crypto.randomBytes(24).toString('base64'));
  checkSignature(ctx);
  return next();
});
s3rver.run().then(() => console.log('S3 stand-in listening on https://127.0.0.1:443'));
